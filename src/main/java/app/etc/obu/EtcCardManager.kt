/*
 * Holds the shared state the OBU and card flows read: the Bluetooth singleton, the Handler
 * receiving status messages, macKey and systemInfo. It also starts each flow. activateObu runs its
 * OBU commands synchronously on the caller's thread, then issues a gateway request answered by
 * ObuActivateCallback. readCardInfo and device connection run on new threads via CardConnectTask
 * and BluetoothConnector. scanDevices stops scanning and connects at the first device found.
 */
package app.etc.obu

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.util.Log
import app.bluetooth5.ConnectionListener
import obu.model.CardInfoHolder
import obu.model.ObuInfo
import app.ble.BleClient
import cn.weldavik.e.config.MyAPP
import com.lannovio.ble.sdk.ble.service.BleWorker
import app.callbacks.JsonTimestampHelper
import app.callbacks.RequestHelper
import org.json.JSONObject
import sdk.Bluetooth
import sign.Signer

/**
 * handler is a var, and callbacks read manager.handler when they post, so replacing it redirects
 * later messages.
 */
class EtcCardManager(context: Context, @JvmField var handler: Handler) {

    @JvmField val bluetooth = Bluetooth.getInstance()
    @JvmField var macKey = CardInfoHolder()
    @JvmField var systemInfo = ObuInfo()

    fun activateObu() {
        //1、检查是否已读取obu编号
        val appSession = MyAPP.app
        val obuid = appSession.obuInfo.obuId
        // Stops early with a hint when the OBU id has not been read. Nothing is sent to the device
        // in that case.
        if (obuid == null || obuid.isEmpty()) {
            val msg = handler.obtainMessage()
            msg.obj = ("请检查蓝牙设备是否连接或获取标签信息是否读取")
            msg.sendToTarget()
            return
        }
        //2、进入目录并取随机数
        val send = bluetooth.sendObuCommands("00A4000002DF01", "00A40000023F00", "0084000004")
        val msg = handler.obtainMessage()
        if (send.code == 0) {
            val sendData = send.data as Array<String>
            msg.obj = "obu通道指令执行成功：\n                        \"<进入ETC目录>\"" + sendData[0] +
                    "\n                        \"<选择目录>\"" + sendData[1] +
                    "\n                        \"<取4位随机数>\"" + sendData[2] +
                    "\n                        "
            Log.e("xxx", "<进入ETC目录>" + sendData[0])
            Log.e("xxx", "<选择目录>" + sendData[1])
            Log.e("xxx", "<取4位随机数>" + sendData[2])
        } else {
            msg.obj = "卡片通道指令执行失败：" + "errorCode：" + send.code + "  msg：" + send
            msg.sendToTarget()
            return
        }
        //3、请求obu激活数据
        //初始化数据，随机数右补0至16位
        var initMAC = (send.data as Array<String>)[2]
        // For example, "0A1B2C3D" becomes "0A1B2C3D00000000".
        if (initMAC.length < 16) {
            while (initMAC.length < 16) {
                initMAC = initMAC + "0"
            }
        }
        val json = JSONObject()
        json.put("method", "40.3.15")
        val body = JsonTimestampHelper.putTimestamp(json, "timestamp", "type", "post")
        body.put("degree", "00")
        body.put("obuID", appSession.obuInfo.obuId)
        body.put("initMAC", initMAC)
        // 6.toString(16) is "6", padded to "0006". This matches the 12 hex characters, or six
        // bytes, of the mac set below.
        var macLength = 6.toString(16)
        if (macLength.length < 4) {
            while (macLength.length < 4) {
                macLength = "0" + macLength
            }
        }
        body.put("macLength", macLength)
        body.put("mac", "04D6811A0501")
        // nonceStr is added before sign, so the signature is computed over a body that already
        // contains it.
        body.put("nonceStr", Signer.forKey("&key=" + "YOUR_SIGN_KEY").nonce(32))
        body.put("sign", Signer.forKey("&key=" + "YOUR_SIGN_KEY").sign(body.toString()))
        val json2 = JSONObject()
        json2.put("head", json)
        RequestHelper.createRequest(
                json2, "body", body, "<eh2015json>", json2, "xxx",
                "http://203.0.113.10:8888/gateway/api/service/",
                json2
        ).execute(ObuActivateCallback(this, "04D6811A0501"))
    }

    fun disconnect() {
        val msg = handler.obtainMessage()
        // bluetooth.disconnect runs only when connectStatus is 0. The GATT calls below run
        // regardless.
        if (BleWorker.connectStatus == 0)
            bluetooth.disconnect()
        BleWorker.closeGatt()
        msg.obj = "连接已断开状态"
        msg.sendToTarget()
        BleWorker.disconnectGatt()
        BleWorker.closeGatt()
        BleWorker.closeGatt()
    }

    /**
     * The task runs on a new thread, so the caller is not blocked.
     */
    fun readCardInfo() = Thread(CardConnectTask(this, 1)).start()

    fun scanDevices() {
        bluetooth.scan(object : ConnectionListener {
            // Posts the device with what 1, stops scanning and connects on a new thread. device!!
            // throws if null is passed.
            override fun onDeviceFound(device: BluetoothDevice?, rssi: Int) {
                Log.e("xxx", "<搜索蓝牙>$device")
                var msg = handler.obtainMessage()
                msg.obj = device.toString()
                msg.what = 1
                msg.sendToTarget()
                bluetooth.stopScan()
                Thread(BluetoothConnector(this@EtcCardManager, device!!.address, device.name)).start()
            }

            override fun onScanTimeout() {
                val msg = handler.obtainMessage()
                msg.obj = "搜索蓝牙设备超时"
                msg.sendToTarget()
            }
        })
    }


}
