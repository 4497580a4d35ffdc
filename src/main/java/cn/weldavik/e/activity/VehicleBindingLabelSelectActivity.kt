/*
 * Drives a vehicle label read through one of four reader helpers and passes the device found to
 * VehicleBindingActivity. Each helper reports to its own Handler, and the `what` code sets the
 * flow. Code 11 stores the reported device name in the shared `device` field and starts the read.
 * Code 111 stops scanning, disconnects and opens the binding screen with that device; in
 * `qfHandler`, code 111 instead reads the vehicle record from the card. Code 1 is ignored, and any
 * other code dismisses the loading view and toasts `msg.obj`.
 */
package cn.weldavik.e.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.Button
import android.widget.Spinner
import android.widget.Toast
import app.callbacks.ActivityClickListener
import app.callbacks.LabelBannerLoader
import app.callbacks.SubstringHelper
import app.callbacks.VehicleLabelSpinnerListener
import cn.bingoogolapple.bgabanner.BGABanner
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import app.etc.obu.EtcCardManager
import app.etc.ObuManager
import app.launcher.ActivityLauncher
import app.qf.ObuActivator
import app.reader.CardUtil
import obu2.ObuController

class VehicleBindingLabelSelectActivity : BaseActivity() {

    /**
     * The four helpers are lateinit, so a handler case that reaches one before it has been
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var watchdataHelper: ObuController
    lateinit var juLiHelper: ObuManager
    lateinit var lannovioHelper: EtcCardManager
    lateinit var qfHelper: ObuActivator
    @JvmField internal var state = 0
    /**
     * Whichever handler receives code 11 writes this field, and code 111 reads it for the launch
     * extra. The last device reported wins, and the field stays empty until a code 11 arrives.
     */
    var device = ""

    // Handlers

    internal val lannovioHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            Log.e("xxx", "//handlerLannovioHelper/" + msg.obj)
            val data = msg.data
            when (msg.what) {
                1 -> {
                }
                11 -> {
                    // The string template turns a missing "device" key into the text "null" rather
                    // than a null value.
                    device = "${data.getString("device")}"
                    lannovioHelper.readCardInfo()
                }
                111 -> {
                    dismissLoading()
                    lannovioHelper.bluetooth.stopScan()
                    // After the scan stops, a "scanning stopped" text (停止扫描状态) is posted to the
                    // helper's own handler, not to this activity's handler, before the helper
                    // disconnects.
                    val msg2 = lannovioHelper.handler.obtainMessage()
                    msg2.obj = "停止扫描状态"
                    msg2.sendToTarget()
                    lannovioHelper.disconnect()
                    // The device stored at code 11 is passed as the "device" extra. The other
                    // three helpers pass it the same way.
                    ActivityLauncher.start(this@VehicleBindingLabelSelectActivity, VehicleBindingActivity::class.java,
                            Pair("device", device))
                }
                else -> {
                    // Any code other than 1, 11 and 111 is shown to the user as a toast of
                    // `msg.obj`, with the loading view dismissed first.
                    dismissLoading()
                    Toast.makeText(this@VehicleBindingLabelSelectActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    internal val juLiHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            Log.e("xxx", "//handlerJuLi/" + msg.obj)
            val data = msg.data
            when (msg.what) {
                1 -> {
                }
                11 -> {
                    device = "${data.getString("device")}"
                    juLiHelper.readCardInfo()
                }
                111 -> {
                    dismissLoading()
                    // Unlike the first handler, this one stops the scan and disconnects without
                    // posting a status text back to the helper.
                    juLiHelper.bleClient.stopScan()
                    juLiHelper.disconnect()
                    ActivityLauncher.start(this@VehicleBindingLabelSelectActivity, VehicleBindingActivity::class.java,
                            Pair("device", device))
                }
                else -> {
                    dismissLoading()
                    Toast.makeText(this@VehicleBindingLabelSelectActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    internal val watchdataHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            Log.e("xxx", "//handlerWatchdate/" + msg.obj + "<//>" + msg.what)
            val data = msg.data
            when (msg.what) {
                1 -> {
                }
                11 -> {
                    device = "${data.getString("device")}"
                    // Code 11 connects this helper instead of calling readCardInfo as the other
                    // three handlers do.
                    watchdataHelper.connect()
                }
                111 -> {
                    dismissLoading()
                    watchdataHelper.reader.stopScan()
                    watchdataHelper.disconnect()
                    ActivityLauncher.start(this@VehicleBindingLabelSelectActivity, VehicleBindingActivity::class.java,
                            Pair("device", device))
                }
                else -> {
                    dismissLoading()
                    Toast.makeText(this@VehicleBindingLabelSelectActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    internal val qfHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            Log.e("xxx", "//handlerQF/" + msg.obj)
            val data = msg.data
            when (msg.what) {
                1 -> {
                }
                11 -> {
                    device = "${data.getString("device")}"
                    qfHelper.readCardInfo()
                }
                111 -> {
                    val helper = qfHelper
                    // Select the card root and the vehicle directory, then read the vehicle record
                    val carcdroot = helper.obuClient.sendHexCommand("00A40000023F00")
                    // The result goes to qfHelper's handler, not back to qfHandler, and is sent
                    // once from whichever branch ends the read.
                    val message = helper.handler.obtainMessage()
                    // Each command runs only if the previous response was non-empty. An empty
                    // response at either selection step sends the failure text (获取卡片信息失败, failed
                    // to read card info).
                    if (carcdroot.isNotEmpty()) {
                        val carpboc = helper.obuClient.sendHexCommand("00A40000021001")
                        if (carpboc.isNotEmpty()) {
                            val hex = helper.obuClient.sendHexCommand("00B0910027")
                            // substring(62, 78) further down needs at least 78 hex characters. A
                            // shorter response is reported as a failure here, and the early return
                            // means this branch must send its own message.
                            if (hex.length < 78) {
                                message.obj = "获取卡片信息失败"
                                message.sendToTarget()
                                return
                            }
                            // The record is decoded field by field from fixed hex ranges
                            CardUtil.getInstance().parseHexInt(CardUtil.getInstance().decodeField(hex.substring(0, 4)))
                            CardUtil.getInstance().gbkHexToString(hex.substring(4, 36))
                            hex.substring(36, 38)
                            hex.substring(38, 40)
                            hex.substring(40, 42)
                            SubstringHelper.copySubstring(hex, 42, 44, "this as java.lang.String\u2026ing(startIndex, endIndex)",
                                    CardUtil.getInstance(), CardUtil.getInstance())
                            SubstringHelper.copySubstring(hex, 44, 48, "this as java.lang.String\u2026ing(startIndex, endIndex)",
                                    CardUtil.getInstance(), CardUtil.getInstance())
                            SubstringHelper.copySubstring(hex, 48, 52, "this as java.lang.String\u2026ing(startIndex, endIndex)",
                                    CardUtil.getInstance(), CardUtil.getInstance())
                            SubstringHelper.copySubstring(hex, 52, 56, "this as java.lang.String\u2026ing(startIndex, endIndex)",
                                    CardUtil.getInstance(), CardUtil.getInstance())
                            SubstringHelper.copySubstring(hex, 56, 60, "this as java.lang.String\u2026ing(startIndex, endIndex)",
                                    CardUtil.getInstance(), CardUtil.getInstance())
                            SubstringHelper.copySubstring(hex, 60, 62, "this as java.lang.String\u2026ing(startIndex, endIndex)",
                                    CardUtil.getInstance(), CardUtil.getInstance())
                            hex.substring(62, 78)
                            // Code 1111 with the success text (获取卡片车辆信息成功) marks a complete read.
                            // The failure branches keep the code that obtainMessage gave the
                            // message.
                            message.what = 1111
                            message.obj = "获取卡片车辆信息成功"
                        } else {
                            message.obj = "获取卡片信息失败"
                        }
                    } else {
                        message.obj = "获取卡片信息失败"
                    }
                    message.sendToTarget()
                }
                else -> {
                    dismissLoading()
                    Toast.makeText(this@VehicleBindingLabelSelectActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492926)
        setupToolbar(findViewById(R.id.toolbar), findViewById(R.id.tv_title), "车辆绑定")

        // The spinner listener, the read button's click listener and the banner loader are each
        // built with this activity.
        findViewById<Spinner>(R.id.spinnerSource).onItemSelectedListener = VehicleLabelSpinnerListener(this)
        findViewById<Button>(R.id.btn_read_label)
                .setOnClickListener(ActivityClickListener(this))
        findViewById<BGABanner>(R.id.bgabanner).setAdapter(LabelBannerLoader(this))
        // Six banner image addresses are paired with a two-entry caption list.
        findViewById<BGABanner>(R.id.bgabanner).setData(
                // Banner 的图片
                listOf(
                        "https://images.example/etc1.jpg",
                        "https://images.example/etc2.jpg",
                        "https://images.example/etc3.jpg",
                        "https://images.example/etc4.jpg",
                        "https://images.example/etc5.jpg",
                        "https://images.example/etc6.jpg"),
                // Banner 的文字
                listOf("", ""))
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Clearing every queued message on all four handlers stops a late reader callback from
        // launching VehicleBindingActivity or showing a toast for a destroyed activity.
        lannovioHandler.removeCallbacksAndMessages(null)
        juLiHandler.removeCallbacksAndMessages(null)
        watchdataHandler.removeCallbacksAndMessages(null)
        qfHandler.removeCallbacksAndMessages(null)
    }

    override fun onStop() {
        super.onStop()
    }

}
