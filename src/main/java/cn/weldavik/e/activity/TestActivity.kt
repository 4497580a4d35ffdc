/*
 * Runs a test screen for Bluetooth card and OBU operations. onCreate asks for Bluetooth to be
 * enabled and requests permissions, then attaches a listener to the source spinner and to nine
 * buttons, each with a CardActionListener holding this activity and its own code from 0 to 8.
 * Results come back as Messages to one of four Handlers; each writes msg.obj into tv_show, logs
 * it, and posts a TestActivityTask with code 0 two seconds later. onDestroy clears all four queues
 * so no delayed task outlives the activity.
 */
package cn.weldavik.e.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar

import app.callbacks.CardActionListener
import app.callbacks.TestActivityTask
import app.callbacks.TestSourceSpinnerListener
import app.etc.ObuManager
import app.etc.obu.EtcCardManager
import app.qf.ObuActivator
import app.reader.BleConnector
import app.reader.PermissionRequester
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.MyAPP
import obu2.ObuController

class TestActivity : BaseActivity() {
    @JvmField var progressDialog: ProgressDialog? = null
    @JvmField var currentStatus : Int = ZERO
    /**
     * Reading any of these four helpers before it has been assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var juLiHelper: ObuManager
    lateinit var lannovioHelper: EtcCardManager
    lateinit var watchdataHelper: ObuController
    lateinit var qfHelper: ObuActivator
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        BleConnector.requestBluetoothEnable(this@TestActivity)
        PermissionRequester(3).requestPermissions(this@TestActivity)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val toolbarTitleTextView: TextView = findViewById(R.id.tv_title)
        setupToolbar(toolbar, toolbarTitleTextView, "甘肃e付")
        findViewById<Spinner>(R.id.spinnerSource).onItemSelectedListener=TestSourceSpinnerListener(this@TestActivity)
        // All buttons share the CardActionListener class and differ only in the integer passed
        // here; codes run 0 to 8 in the order wired, so a new button needs a code not yet used.
        findViewById<AppCompatButton>(R.id.btn_start_scan).setOnClickListener(CardActionListener(this@TestActivity, 0))
        findViewById<AppCompatButton>(R.id.btn_stop_scan).setOnClickListener(CardActionListener(this@TestActivity, 1))
        findViewById<AppCompatButton>(R.id.btn_disconnect_device).setOnClickListener(CardActionListener(this@TestActivity, 2))
        findViewById<AppCompatButton>(R.id.btn_cardinfo).setOnClickListener(CardActionListener(this@TestActivity, 3))
        findViewById<AppCompatButton>(R.id.btn_systeminfo).setOnClickListener(CardActionListener(this@TestActivity, 4))
        findViewById<AppCompatButton>(R.id.btn_write_card).setOnClickListener(CardActionListener(this@TestActivity, 5))
        findViewById<AppCompatButton>(R.id.btn_write_obu).setOnClickListener(CardActionListener(this@TestActivity, 6))
        findViewById<AppCompatButton>(R.id.btn_active_obu).setOnClickListener(CardActionListener(this@TestActivity, 7))
        findViewById<AppCompatButton>(R.id.btn_read11).setOnClickListener(CardActionListener(this@TestActivity, 8))
    }

    override fun onDestroy() {
        super.onDestroy()
        // removeCallbacksAndMessages(null) drops every pending message and Runnable on each
        // handler, including TestActivityTask posts still inside their 2000 ms delay, so none of
        // them runs against a destroyed activity.
        lannovioHandler.removeCallbacksAndMessages(null)
        juLiHandler.removeCallbacksAndMessages(null)
        watchdataHandler.removeCallbacksAndMessages(null)
        qfHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Handler() without a Looper binds to the thread that builds the activity, the main thread, so
     * handleMessage may update views; background work must reach it by sending a Message.
     */
    val lannovioHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Every message schedules TestActivityTask with code 0 two seconds later, through
            // this same Handler.
            postDelayed(TestActivityTask(this@TestActivity, 0),2000)
            // Each message replaces the text of tv_show rather than appending to it.
            findViewById<TextView>(R.id.tv_show).text = msg.obj.toString()
            Log.e("xxx", "//handlerLannovioHelper/" + msg.obj)
            // The card id is read from the app-wide holder at the moment the message is handled,
            // so it logs whatever card was stored last.
            Log.e("xxx", "</MyAPP.instance.card/>" + MyAPP.app.cardInfoHolder.cardId)
        }
    }

    /**
     * The four handlers differ only in log tag; each schedules TestActivityTask to dismiss the
     * progress dialog.
     */
    val juLiHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The delay starts per message, so three messages in quick succession queue three
            // separate tasks, each two seconds after its own message.
            postDelayed(TestActivityTask(this@TestActivity, 0),2000)
            findViewById<TextView>(R.id.tv_show).text = msg.obj.toString()
            Log.e("xxx", "//handlerJuLi/" + msg.obj)
        }
    }

    val watchdataHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            postDelayed(TestActivityTask(this@TestActivity, 0),2000)
            findViewById<TextView>(R.id.tv_show).text = msg.obj.toString()
            Log.e("xxx", "//handlerWatchdate/" + msg.obj)
        }
    }

    val qfHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            postDelayed(TestActivityTask(this@TestActivity, 0),2000)
            findViewById<TextView>(R.id.tv_show).text = msg.obj.toString()
            Log.e("xxx", "//handlerQF/" + msg.obj)
        }
    }

    companion object {
        const val ZERO = 0
    }
}
