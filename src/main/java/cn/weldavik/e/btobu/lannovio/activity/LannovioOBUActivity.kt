/*
 * Runs a Bluetooth OBU screen whose buttons report clicks to ClickBinder or ObuActionListener by
 * index, and whose seven LiveData results go to ObuResultObserver by index. onCreate asks for
 * Bluetooth to be turned on and for permissions, then fetches LannovioViewModel. ScanCallback2
 * connects to the first found device with the shared ConnectCallback. Each of ConnectCallback's
 * three outcomes closes progressDialog and shows a status in tv_show and in a short toast.
 */
package cn.weldavik.e.btobu.lannovio.activity

import android.app.ProgressDialog
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import app.bluetooth5.ConnectionCallback
import app.bluetooth5.ConnectionListener
import app.lannovio.binding.ClickBinder
import app.lannovio.binding.ObuActionListener
import app.lannovio.binding.ObuResultObserver
import app.lannovio.viewmodel.LannovioViewModel
import app.reader.BleConnector
import app.reader.PermissionRequester
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import obu.model.CardInfoHolder
import obu.model.ObuInfo
import result.ResultCode

class LannovioOBUActivity : BaseActivity() {

    companion object {
        const val MODE_FLAG = 0
    }

    lateinit var obuViewModel: LannovioViewModel
    /**
     * Every callback below dismisses it through !!, so it must be assigned before a scan or
     * connection starts reporting.
     */
    @JvmField var progressDialog: ProgressDialog? = null
    @JvmField var deviceAddress: String = ""
    @JvmField var cardInfoHolder = CardInfoHolder()
    @JvmField var obuInfo = ObuInfo()
    /**
     * Built with the activity, before onCreate. Being inner, it reads obuViewModel, which is set
     * only in onCreate.
     */
    @JvmField val scanCallback = ScanCallback2()
    val connectCallback = ConnectCallback()

    inner class ConnectCallback : ConnectionCallback {

        override fun setCallback(result: ResultCode) {
            progressDialog!!.dismiss()
            // Code and message are joined by a space: code 5 with message timeout yields 连接失败：5
            // timeout.
            val str = "连接失败：" + result.code + " " + result.message
            findViewById<TextView>(R.id.tv_show).text = str
            Toast.makeText(this@LannovioOBUActivity, str, Toast.LENGTH_SHORT).show()
        }

        override fun disconnect() {
            progressDialog!!.dismiss()
            findViewById<TextView>(R.id.tv_show).text = "断开连接"
            Toast.makeText(
                this@LannovioOBUActivity,
                "断开连接",
                Toast.LENGTH_SHORT
            ).show()

        }


        override fun onConnected() {
            progressDialog!!.dismiss()
            findViewById<TextView>(R.id.tv_show).text = "连接成功"
            Toast.makeText(
                this@LannovioOBUActivity,
                "连接成功",
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    inner class ScanCallback2 : ConnectionListener {

        /**
         * The first reported device ends the scan and is connected right away. device must be
         * non-null, or the !! throws.
         */
        override fun onDeviceFound(device: BluetoothDevice?, rssi: Int) {
            findViewById<TextView>(R.id.tv_show).text = device.toString()
            obuViewModel.repository.manager.stopScan()
            // The same connectCallback instance serves every connect, so all connections report
            // into the same tv_show.
            obuViewModel.repository.manager.connect(device!!.address, connectCallback)
        }

        /**
         * In this listener, onScanTimeout is reported to the user as a scan timeout.
         */
        override fun onScanTimeout() {
            progressDialog!!.dismiss()
            findViewById<TextView>(R.id.tv_show).text = "搜索蓝牙设备超时"
            Toast.makeText(
                this@LannovioOBUActivity,
                "搜索蓝牙设备超时",
                Toast.LENGTH_SHORT
            ).show()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_facility_list)
        // ClickBinder gets indices 0, 1 and 3 to 11, one per button, and index 2 goes to
        // ObuActionListener below. Each button is told apart only by the number passed with it, so
        // the number must move with its view id.
        ClickBinder.bindClickListener(this, 0, findViewById(R.id.btn_start_scan))
        ClickBinder.bindClickListener(this, 3, findViewById(R.id.btn_stop_scan))
        ClickBinder.bindClickListener(this, 4, findViewById(R.id.btn_disconnect_device))
        ClickBinder.bindClickListener(this, 5, findViewById(R.id.btn_get_version))
        ClickBinder.bindClickListener(this, 6, findViewById(R.id.btn_get_sn))
        ClickBinder.bindClickListener(this, 7, findViewById(R.id.btn_obu_id))
        ClickBinder.bindClickListener(this, 8, findViewById(R.id.btn_deviceinfo))
        ClickBinder.bindClickListener(this, 9, findViewById(R.id.btn_cardinfo))
        ClickBinder.bindClickListener(this, 10, findViewById(R.id.btn_systeminfo))
        ClickBinder.bindClickListener(this, 11, findViewById(R.id.btn_write_card))
        ClickBinder.bindClickListener(this, 1, findViewById(R.id.btn_write_obu))

        findViewById<AppCompatButton>(R.id.btn_active_obu).setOnClickListener(
            ObuActionListener(this, 2)
        )

        // Both requests are issued before the view model is fetched and before any observer is
        // registered.
        BleConnector.requestBluetoothEnable(this)
        PermissionRequester(3).requestPermissions(this)




        // The default factory builds LannovioViewModel, and a configuration change returns the
        // existing instance. The inherited BaseActivity.viewModel is a separate, lazy object that
        // nothing in this class touches.
        obuViewModel =
            ViewModelProvider(this)[LannovioViewModel::class.java]


        // 初始化状态
        obuViewModel.disconnectLive.observe(
            this,
            ObuResultObserver(
                this,
                0
            )
        )

        obuViewModel.versionLive.observe(
            this,
            ObuResultObserver(
                this,
                1
            )
        )

        //连接设备
        obuViewModel.snLive.observe(
            this,
            ObuResultObserver(
                this,
                2
            )
        )
        //读卡信息
        obuViewModel.obuIdLive.observe(
            this,
            ObuResultObserver(
                this,
                3
            )
        )
        //激活＋读ＯＢＵ信息
        obuViewModel.deviceInformationLive.observe(
            this,
            ObuResultObserver(
                this,
                4
            )
        )
        //写卡
        obuViewModel.cardInformationLive.observe(
            this,
            ObuResultObserver(
                this,
                5
            )
        )

        obuViewModel.systemInformationLive.observe(
            this,
            ObuResultObserver(
                this,
                6
            )
        )

    }

}
