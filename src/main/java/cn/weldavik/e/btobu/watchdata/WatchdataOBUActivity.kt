/*
 * Runs the screen that drives a BleCardReader. onCreate asks for Bluetooth and permissions, starts
 * the reader with no scan filter and registers scanListener. It then binds eight buttons to
 * WatchdataClickListener indices 0 to 7, stop-scan included. When a scan finds a device, the
 * address is shown, scanning stops and a BluetoothConnectTask runs on a new thread with this
 * activity. onDestroy stops scanning, disconnects and removes the listener.
 */
package cn.weldavik.e.btobu.watchdata

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import app.ble3.BleManager
import cn.weldavik.e.R
import app.callbacks.IntLogHelper
import obu.model.CardInfoHolder
import obu.model.ObuInfo
import apdu.BleCardReader
import apdu.CardReader
import app.reader.BleConnector
import app.reader.PermissionRequester
import obu2.BluetoothConnectTask
import obu2.WatchdataClickListener

class WatchdataOBUActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any button or scan callback can use it.
     */
    lateinit var obuSdk: CardReader
    @JvmField internal var cardInfoHolder = CardInfoHolder()
    @JvmField internal var obuInfo = ObuInfo()
    var message: String? = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_bluetooth)

        BleConnector.requestBluetoothEnable(this)
        PermissionRequester(3).requestPermissions(this)

        obuSdk = BleCardReader()
        obuSdk.initialize(this)
        obuSdk.setScanFilter(null)
        // scanListener is declared further down, but property initializers run when the object is
        // constructed, before onCreate, so it is already set here.
        obuSdk.setScanListener(scanListener)

        findViewById<AppCompatButton>(R.id.btn_start_scan).setOnClickListener(WatchdataClickListener(this, 0))
        findViewById<AppCompatButton>(R.id.btn_stop_scan).setOnClickListener(WatchdataClickListener(this, 1))
        findViewById<AppCompatButton>(R.id.btn_disconnect_device).setOnClickListener(WatchdataClickListener(this, 2))

        findViewById<AppCompatButton>(R.id.btn_cardinfo).setOnClickListener(WatchdataClickListener(this, 3))
        findViewById<AppCompatButton>(R.id.btn_systeminfo).setOnClickListener(WatchdataClickListener(this, 4))

        findViewById<AppCompatButton>(R.id.btn_write_card).setOnClickListener(WatchdataClickListener(this, 5))
        findViewById<AppCompatButton>(R.id.btn_write_obu).setOnClickListener(WatchdataClickListener(this, 6))
        findViewById<AppCompatButton>(R.id.btn_active_obu).setOnClickListener(WatchdataClickListener(this, 7))

    }

    private val scanListener: BleManager.ScanListener = object : BleManager.ScanListener {
        // The scan is stopped before the connect task starts, and the connection work runs on its
        // own thread rather than inside this callback.
        override fun onDeviceFound(device: BluetoothDevice, rssi: Int) {
            Log.e("xxx", "<device>" + device + "<device.address>" + device.address)
            findViewById<TextView>(R.id.tv_show).text = device.address
            obuSdk.stopScan()
            Thread(BluetoothConnectTask(this@WatchdataOBUActivity, device, 0)).start()
        }

        // Errors are only logged and shown as the raw code; this handler does not start a new
        // scan.
        override fun onScanError(code: Int) {
            IntLogHelper.logFormatted(code, "<scanCode>", "xxx")
            findViewById<TextView>(R.id.tv_show).text = code.toString()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scan, the link to the reader and the listener that holds this screen go with it.
        obuSdk.stopScan()
        obuSdk.disconnect()
        obuSdk.setScanListener(null)
    }

    companion object {
        const val REQUEST_DEFAULT = 0
    }
}
