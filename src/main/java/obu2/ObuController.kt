/*
 * Drives an OBU over Bluetooth through a BLE card reader. The scan listener set in init reports
 * each found device to the handler, stops scanning and starts a DeviceTaskRunnable thread for that
 * device. runCardCommands sends three APDUs, logs their results and, on success, posts a signed
 * activation request whose reply WriteEh2015Callback handles. The handler is the shared channel
 * for status text, and reader, session and obuInfo are public fields that the callbacks read.
 */
package obu2

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.Log
import apdu.ApduCommand
import apdu.BleCardReader
import apdu.CardReader
import http.HttpRequest2
import obu.model.CardInfoHolder
import obu.model.ObuInfo
import org.json.JSONObject
import app.ble3.BleManager
import sign.Signer
import app.obu.task.DeviceTaskRunnable
import hexutil.HexUtils as HexUtil

class ObuController(context: Context, @JvmField var handler: Handler) {

    /**
     * Holds the BleCardReader built in init; the write callbacks use it for transmit.
     */
    @JvmField var reader: CardReader

    /**
     * Card data that Write15SuccessCallback reads to build its card string.
     */
    @JvmField var session: CardInfoHolder

    /**
     * Supplies obuId for the activation request body.
     */
    @JvmField var obuInfo: ObuInfo

    init {
        val bleReader = BleCardReader()
        reader = bleReader
        session = CardInfoHolder()
        obuInfo = ObuInfo()
        // initialize is called on the concrete BleCardReader before the filter and listener are
        // set through the CardReader interface.
        bleReader.initialize(context)
        reader.setScanFilter(null)
        reader.setScanListener(object : BleManager.ScanListener {

            @SuppressLint("MissingPermission")
            override fun onDeviceFound(device: BluetoothDevice, rssi: Int) {
                Log.e("xxx", "<device>" + device + "<device.address>" + device.address)
                // The message carries the device address as obj with what = 1.
                val msg = handler.obtainMessage()
                msg.obj = device.address
                msg.what = 1
                msg.sendToTarget()

                // Scanning stops as soon as a device is reported. The device work then runs on a
                // new thread, not in the listener.
                reader.stopScan()
                val deviceTaskRunnable = DeviceTaskRunnable(this@ObuController, device)
                Thread(deviceTaskRunnable).start()
            }

            override fun onScanError(errorCode: Int) {
                Log.e("xxx", "<scanCode>" + errorCode)
                // Scan errors send the code as text, with what left at its default of 0.
                val msg = handler.obtainMessage()
                msg.obj = errorCode.toString()
                msg.sendToTarget()
            }
        })
    }

    /**
     * Sends three APDUs in one transmit call on channel 1, builds a report and logs each step.
     * Only when transmit returns 0 does it use the random-number response to build and post the
     * activation request; otherwise the handler receives a failure text.
     */
    fun runCardCommands() {
        val commandList = arrayOf(

            ApduCommand(HexUtil.hexToBytes("00A4000002DF01"), true),//进入ETC目录
            ApduCommand(HexUtil.hexToBytes("00A40000023F00"), true),// 选择目录
            ApduCommand(HexUtil.hexToBytes("0084000004"), true)// 取随机数
        )


        // The commands run in the listed order, and their status and response are read back from
        // the same command objects afterwards.
        val ret = reader.transmit(1, commandList)
        Log.e("xxx", "<ret>" + ret)
        val m = handler.obtainMessage()
        val sb = StringBuilder()
        sb.append("obu通道指令执行成功：\n                        \"<进入ETC目录>\"")
        sb.append(commandList[0].status).append("+\"<???>\"+")
            .append(HexUtil.bytesToHex(commandList[0].command)).append(" +\"<///>\"+ ")
            .append(HexUtil.bytesToHex(commandList[0].response))
            .append("\n                        \"<选择目录>\"")

        sb.append(commandList[1].status).append("\"+\"<???>\"+\"")
            .append(HexUtil.bytesToHex(commandList[1].command)).append(" +\"<///>\"+ ")
            .append(HexUtil.bytesToHex(commandList[1].response))
            .append("\n                        \"<取4位随机数>\"")
        sb.append(commandList[2].status).append("\"+\"<???>\"+\"")
            .append(HexUtil.bytesToHex(commandList[2].command)).append(" +\"<///>\"+ ")
        // The report lists, for each of the three commands, its status, command hex and response
        // hex, each under its own label.
        m.obj = sb.append(
            (HexUtil.bytesToHex(commandList[2].response) + "\n                        ").trimIndent()
        ).toString()

        sb.clear()
        sb.append("<进入ETC目录>")
            .append(commandList[0].status)
            .append("<???>")
            .append(HexUtil.bytesToHex(commandList[0].command))
            .append("<///>")
            .append(HexUtil.bytesToHex(commandList[0].response))
        Log.e("xxx", sb.toString())

        sb.clear()
        sb.append("<选择目录>")
            .append(commandList[1].status)
            .append("<???>")
            .append(HexUtil.bytesToHex(commandList[1].command))
            .append("<///>")
            .append(HexUtil.bytesToHex(commandList[1].response))
        Log.e("xxx", sb.toString())

        sb.clear()
        sb.append("<取4位随机数>")
            .append(commandList[2].status)
            .append("<???>")
            .append(HexUtil.bytesToHex(commandList[2].command))
            .append("<///>")
            .append(HexUtil.bytesToHex(commandList[2].response))
        Log.e("xxx", sb.toString())

        // A return of 0 is treated as success for the whole batch.
        if (ret == 0) {
            // first 4 bytes of the random number, padded with trailing zeros to 16 hex digits
            var initMac = HexUtil.bytesToHex(commandList[2].response).substring(0, 8)
            // For a response beginning 1A2B3C4D, the loop pads "1A2B3C4D" to "1A2B3C4D00000000".
            // substring(0, 8) throws if the response is shorter than 4 bytes.
            var count = initMac.length
            while (count < 16) {
                initMac = "${initMac}0"
                count = initMac.length
            }

            Log.e("xxx", "<initMac>" + initMac)
            Log.e("xxx", "<mac>" + "04D6811A0501")
            // The request has a head (method, timestamp, type) and a body (card fields, nonce,
            // signature).
            val eh2015json = JSONObject()
            val head = JSONObject()
            head.put("method", "40.3.15")
            head.put("timestamp", System.currentTimeMillis())
            head.put("type", "post")
            val body = JSONObject()

            body.put("degree", "00")
            body.put("obuID", obuInfo.obuId)
            body.put("initMAC", initMac)


            // byte length of the mac as hex, left-padded to 4 digits
            var macLength = Integer.toHexString("04D6811A0501".length / 2)
            // The MAC string has 12 hex digits, so 12 / 2 = 6; toHexString gives "6" and the loop
            // pads it to "0006".
            var count2 = macLength.length
            while (count2 < 4) {
                macLength = "0$macLength"
                count2 = macLength.length
            }

            body.put("macLength", macLength)
            body.put("mac", "04D6811A0501")
            body.put(
                "nonceStr", Signer.forKey("&key=SIGN_KEY_PLACEHOLDER")
                    .nonce(32)
            )
            // The signature covers the body as it stands here: nonceStr is included and sign is
            // not. Any field added after this line is left unsigned.
            body.put(
                "sign",
                Signer.forKey("&key=SIGN_KEY_PLACEHOLDER")
                    .sign(body.toString())
            )
            eh2015json.put("head", head)
            eh2015json.put("body", body)
            Log.e("xxx", "<eh2015json>" + eh2015json)
            // WriteEh2015Callback receives the same MAC string, so it can put it in front of the
            // MAC the server returns.
            HttpRequest2<String>("http://203.0.113.1:8888/gateway/api/service/")
                .setJsonBody(eh2015json)
                .execute(WriteEh2015Callback(this@ObuController, "04D6811A0501"))
        } else {
            m.obj = "卡片通道指令执行失败"
            m.sendToTarget()
        }
    }


    /**
     * Sends "断开连接" plus the reader's status text to the handler. No reader call other than status
     * is made here.
     */
    fun disconnect() {
        val handler = handler
        val msg: Message = handler.obtainMessage()
        msg.obj = "断开连接" + reader.status()
        msg.sendToTarget()
    }

    /**
     * The connection work runs on a new thread through EtcConnectTask, with 0 as its second
     * argument.
     */
    fun connect() {

        Thread(EtcConnectTask(this@ObuController, 0)).start()

    }

    fun isConnected(): Boolean {
        return reader.isConnected()
    }
}
