/*
 * Reacts to a finished scan. With at least one device, it logs the first device, shows its
 * address, stops the scan and starts a new thread running DeviceTaskRunnable for that device. With
 * none, it shows a not-found message.
 */
package app.obu.task

import android.bluetooth.BluetoothDevice
import android.util.Log
import android.widget.TextView
import app.ble.TextBuilder
import cn.weldavik.e.R
import cn.weldavik.e.btobu.juli.activity.JuLiOBUActivity
import app.ble.device.DeviceScanListener

/**
 * Scan listener: shows the first found device, stops the scan and runs
 * DeviceTaskRunnable for that device on a new thread.
 */
class BluetoothScanCallback(val activity: JuLiOBUActivity) : DeviceScanListener {

    override fun onDevicesFound(devices: ArrayList<BluetoothDevice>) {
        if (devices.size != 0) {
            Log.e("xxx", TextBuilder.create("//").append(devices[0].name).append("//").append(devices[0]).toString())
            activity.findViewById<TextView>(R.id.tv_show).text = devices[0].address
            // The scan is stopped before the device task starts, so the two do not run at once.
            activity.jlGanSuSDK.stopScan()
            Thread(DeviceTaskRunnable(activity, devices[0])).start()
        } else {
            activity.findViewById<TextView>(R.id.tv_show).text = "没有扫描到任何设备"
        }
    }

    /**
     * Per-device and start events are ignored; only the batch result drives this flow.
     */
    override fun onLeScan(device: BluetoothDevice?, rssi: Int, scanRecord: ByteArray?) {}

    override fun onScanStarted(state: Boolean) {}
}
