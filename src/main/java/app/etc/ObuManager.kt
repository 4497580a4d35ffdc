/*
 * Wraps a GanSuSdk Bluetooth client and a Handler, and every operation reports back to the Handler
 * as a Message whose obj is text or an address and whose what is a result code. Reads and writes
 * send commands through bleClient with an ApduCallback tagged 0 to 3. Card reading and device
 * connection each run on a newly started thread. cardInfo and systemInfo are filled by
 * ResultHandler after reads, and later writes read cardInfo.
 */
package app.etc

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.util.Log
import app.ble.TextBuilder
import app.ble.device.DeviceScanListener
import app.etc.obu.BluetoothConnector
import card2.GanSuSdk
import obu.model.CardInfoHolder
import obu.model.ObuInfo

class ObuManager(context: Context, @JvmField var handler: Handler) {

    /**
     * Created per manager; the callbacks in this package issue their follow-up commands through
     * this field.
     */
    @JvmField var bleClient = GanSuSdk(context)
    @JvmField var cardInfo = CardInfoHolder()
    @JvmField var systemInfo = ObuInfo()

    fun activateObu(command: String) {
        try {
            // Mode 0 tags this as the activation command for ApduCallback.
            bleClient.esamCommand(command, ApduCallback(this,command,0))
        }catch (e:Exception){
            val reqMSg=handler.obtainMessage()
            reqMSg.obj="标签异常"
            reqMSg.sendToTarget()
        }
    }

    fun disconnect() {
        val reqm = handler.obtainMessage()
        bleClient.disconnect()
        reqm.obj = "断开连接"
        reqm.sendToTarget()
    }
    fun readCardInfo() {
        // Each call starts a separate thread, so repeated calls run reads concurrently.
        Thread(CardReadTask(this, 1)).start()
    }

    fun readVehicleInfo(command: String) {
        try {
            bleClient.esamCommand(command, ApduCallback(this,command,1))
        }catch (e:Exception){
            val reqMSg=handler.obtainMessage()
            reqMSg.obj="标签异常"
            reqMSg.sendToTarget()
        }
    }

    /**
     * 扫描设备
     */
    fun scanDevices() {

        // Only onDevicesFound acts; the start and per-device callbacks are ignored.
        bleClient.scanBle(2000, object : DeviceScanListener {
            override fun onScanStarted(success: Boolean) {
            }

            override fun onDevicesFound(devices: ArrayList<BluetoothDevice>) {
                val reqm = handler.obtainMessage()
                // Only the first device found is used; scanning stops before the connector thread
                // starts, and the address is sent with what=1.
                if (devices.size != 0) {
                    Log.e("xxx", TextBuilder.create("//").append(devices[0].name).append("//").append(devices[0]).toString())
                    reqm.obj = devices[0].address
                    reqm.what = 1
                    bleClient.stopScan()
                    Thread(BluetoothConnector(this@ObuManager, devices[0], devices[0].name)).start()
                } else {
                    // An empty result leaves what at its default of 0, which separates it from a
                    // found device.
                    reqm.obj = "没有扫描到任何设备"
                }
                // Exactly one message is sent per onDevicesFound call, in either branch.
                reqm.sendToTarget()
            }

            override fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
            }
        })
    }

    fun writeCard(command: String) {
        // Unlike the other command calls, this uses cardCommand without a catch, so exceptions reach
        // the caller.
        bleClient.cardCommand(command, ApduCallback(this,command,2))
    }

    /**
     * Exceptions from esamCommand are not caught here and reach the caller.
     */
    fun writeObuInfo(command: String) {
        bleClient.esamCommand(command, ApduCallback(this,command,3))
    }
}
