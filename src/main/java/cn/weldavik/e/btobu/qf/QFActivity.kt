/*
 * Runs the screen that drives a BluetoothObuReader. onCreate asks for Bluetooth and permissions,
 * builds the reader, gives it the system Bluetooth adapter and binds each button to a
 * QfClickListener with an index. onDestroy closes the device and clears the adapter. Each listener
 * receives this activity, so it can reach qiLuImpl and the two info fields.
 */
package cn.weldavik.e.btobu.qf

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import com.alvebex.bdqf.etc.obulib.BluetoothObuReader
import obu.model.CardInfoHolder
import obu.model.ObuInfo
import app.qf.NoOpClickListener
import app.qf.QfClickListener
import app.reader.BleConnector
import app.reader.PermissionRequester

class QFActivity : BaseActivity() {

    /**
     * Set in onCreate, so any read before that throws, including the one in onDestroy if onCreate
     * failed first.
     */
    lateinit var qiLuImpl: BluetoothObuReader
    /**
     * Plain Java fields, a fresh pair for each screen, and separate objects from the same-named
     * fields on MyAPP.
     */
    @JvmField internal var cardInfoHolder = CardInfoHolder()
    @JvmField internal var obuInfo = ObuInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_bluetooth)

        BleConnector.requestBluetoothEnable(this)
        PermissionRequester(3).requestPermissions(this)

        qiLuImpl = BluetoothObuReader(this, true)

        // The adapter is assigned only when the system returns a BluetoothManager; otherwise it is
        // left as it was.
        val bluetoothManager: BluetoothManager? =
            qiLuImpl.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        if (bluetoothManager != null) {
            qiLuImpl.adapter = bluetoothManager.adapter
        }

        findViewById<AppCompatButton>(R.id.btn_start_scan).setOnClickListener(QfClickListener(this, 0))
        // Stop-scan has a listener of its own, so the QfClickListener indices 0 to 6 cover the
        // other seven buttons.
        findViewById<AppCompatButton>(R.id.btn_stop_scan).setOnClickListener(NoOpClickListener.INSTANCE)

        findViewById<AppCompatButton>(R.id.btn_disconnect_device).setOnClickListener(QfClickListener(this, 1))

        findViewById<AppCompatButton>(R.id.btn_cardinfo).setOnClickListener(QfClickListener(this, 2))
        findViewById<AppCompatButton>(R.id.btn_systeminfo).setOnClickListener(QfClickListener(this, 3))

        findViewById<AppCompatButton>(R.id.btn_write_card).setOnClickListener(QfClickListener(this, 4))
        findViewById<AppCompatButton>(R.id.btn_write_obu).setOnClickListener(QfClickListener(this, 5))
        findViewById<AppCompatButton>(R.id.btn_active_obu).setOnClickListener(QfClickListener(this, 6))

    }

    override fun onDestroy() {
        super.onDestroy()
        qiLuImpl.closeDevice()
        qiLuImpl.adapter = null
    }

    companion object {
        const val REQUEST_DEFAULT = 0
    }

}
