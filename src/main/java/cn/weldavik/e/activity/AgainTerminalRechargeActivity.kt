/*
 * Reads a card through a Bluetooth terminal and requests a repeated recharge when the card passes
 * checks. A message with what == 1 carries a device address. A background thread then connects
 * through BluetoothConnectionManager and sends a first command, whose response's last 24 hex
 * characters become the device serial. It then sends a second command, whose parsed response fills
 * the card fields and the screen. UI work is posted back with runOnUiThread. Card id, serial and
 * balance are written into MyAPP.session.app shared state, and every failure path disconnects and
 * shows the same connection-failure toast.
 */
package cn.weldavik.e.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import app.ble.ResponseObserver
import app.bluetooth3.BluetoothConnectionManager
import app.callbacks.TerminalRechargeClickListener
import app.reader.CardUtil
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.MyAPP
import com.blankj.utilcode.util.StringUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class AgainTerminalRechargeActivity: BaseActivity() {
    @JvmField var cardId: String = ""
    private var cardNetId: String = ""
    private var cardType: String = ""
    private var devicesSn: String = ""
    @JvmField var tradeCode: String = ""
    @JvmField var balanceText: String = ""
    @JvmField var amount: String = ""
    @JvmField var terminalNo: String = ""
    @SuppressLint("NewApi")
    @JvmField val messageHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // what == 1 means obj holds a device address to connect to; any other value treats obj
            // as a message and shows it as a toast.
            if (msg.what == 1) {
                val address = msg.obj.toString()
                // connect and sendCommand return their results synchronously, so the whole
                // exchange runs on a new thread to keep it off the main thread.
                Thread {
                try {
                    BluetoothConnectionManager.getInstance().connect(address, this@AgainTerminalRechargeActivity)
                    val responseStr = BluetoothConnectionManager.getInstance()
                        .sendCommand("810100c095")
                    devicesSn = responseStr
                    // An empty response to the first command skips the second command entirely and
                    // goes to the failure branch below.
                    if(!StringUtils.isEmpty(devicesSn)) {
                        Log.e("xxxdevicesSn", CardUtil.hexToAscii(devicesSn.substring(devicesSn.length - 24)))
                        // The last 24 hex characters are 12 bytes, converted into a 12-character
                        // serial. A response shorter than 24 characters makes substring throw,
                        // which the outer catch handles.
                        devicesSn = CardUtil.hexToAscii(devicesSn.substring(devicesSn.length - 24))
                        MyAPP.session.app.startMap.devicesSn = devicesSn
                        // The second command is sent only after a serial has been read and stored.
                        val responseStr = BluetoothConnectionManager.getInstance()
                            .sendCommand("82101A008017010700A40000023F00020700A400000210010305805C000204")
                        // The outer try cannot catch exceptions thrown inside this posted block,
                        // because the block runs later on the main thread; it therefore has its
                        // own try and catch.
                        runOnUiThread { try {
                        if(!StringUtils.isEmpty(responseStr)) {
                            val content = BluetoothConnectionManager.getInstance().parseResponse(responseStr, 3)
                            val cardinfo = BluetoothConnectionManager.getInstance().parseCardInfo(content)
                            findViewById<LinearLayout>(R.id.ll_read_card).visibility = View.GONE
                            findViewById<AppCompatButton>(R.id.appcompatbuttonA).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.ll_card_show).visibility = View.VISIBLE
                            // A key missing from cardinfo gives null, and null.toString() stores
                            // the literal string "null" instead of failing.
                            cardId = cardinfo["cardId"].toString()
                            cardNetId = cardinfo["cardnetid"].toString()
                            cardType = cardinfo["cardType"].toString()
                            MyAPP.session.app.startMap.cardId = cardinfo["cardId"].toString()
                            MyAPP.session.app.isoDepData.balace = cardinfo["balace"].toString()
                            findViewById<TextView>(R.id.tv_cardId).text = CardUtil.maskMiddle(cardinfo["cardId"].toString(), 4, 4)
                            findViewById<TextView>(R.id.tv_licenseNo).text = cardinfo["licenseNo"].toString()
                            // A non-numeric licenseColor throws NumberFormatException and ends in
                            // the inner catch. The unlisted codes 8 and 10, like any other value,
                            // show "不确定".
                            val licenseColor = cardinfo["licenseColor"].toString().toInt()
                            findViewById<TextView>(R.id.tv_licenseColor).text = when (licenseColor) {
                                0 -> "蓝色"
                                1 -> "黄色"
                                2 -> "黑色"
                                3 -> "白色"
                                4 -> "渐变绿色"
                                5 -> "黄绿双拼色"
                                6 -> "蓝白渐变色"
                                7 -> "临时牌照"
                                9 -> "未确定"
                                11 -> "绿色"
                                12 -> "红色"
                                else -> "不确定"
                            }
                            // The card balance is shown through fenToYuan, the same conversion the
                            // result screen uses.
                            findViewById<TextView>(R.id.tv_balace).text = "¥" + CardUtil.getInstance().fenToYuan(cardinfo["balace"].toString().toLong())
                            dismissLoading()
                            // Only cardNetId "6201" with cardType "16" goes on to retryRecharge.
                            // Every other card gets a rejection toast, and the Bluetooth
                            // connection stays open.
                            if(cardNetId.equals("6201")) {
                                if(cardType.equals("16")){
                                    retryRecharge(this@AgainTerminalRechargeActivity)
                                } else {
                                    Toast.makeText(this@AgainTerminalRechargeActivity, "记账卡不允许充值", Toast.LENGTH_SHORT).show()
                                }
                            } else {
                                Toast.makeText(this@AgainTerminalRechargeActivity, "仅支持本省卡片", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            dismissLoading()
                            BluetoothConnectionManager.getInstance().disconnect()
                            Toast.makeText(this@AgainTerminalRechargeActivity, "设备链接失败", Toast.LENGTH_SHORT).show()
                        }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            dismissLoading()
                            BluetoothConnectionManager.getInstance().disconnect()
                            Toast.makeText(this@AgainTerminalRechargeActivity, "设备链接失败", Toast.LENGTH_SHORT).show()
                        } }
                    } else {
                        runOnUiThread {
                        dismissLoading()
                        BluetoothConnectionManager.getInstance().disconnect()
                        Toast.makeText(this@AgainTerminalRechargeActivity, "设备链接失败", Toast.LENGTH_SHORT).show()
                        }
                    }
                } catch (e: java.lang.Exception) {
                    runOnUiThread {
                    e.printStackTrace()
                    dismissLoading()
                    BluetoothConnectionManager.getInstance().disconnect()
                    Toast.makeText(this@AgainTerminalRechargeActivity, "设备链接失败", Toast.LENGTH_SHORT).show()
                    }
                }
                }.start()

            } else {
                // Non-address messages arrive on the main thread already, so the loading dialog is
                // dismissed and the message is shown directly.
                dismissLoading()
                dismissLoading()
                Toast.makeText(this@AgainTerminalRechargeActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_more_card_read)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val toolbarTitle: TextView = findViewById(R.id.tv_title)
        setupToolbar(toolbar, toolbarTitle, "设备充值")
        findViewById<AppCompatButton>(R.id.appcompatbuttonA).text = this.resources.getString(R.string.str_start_card_recharge)
        findViewById<AppCompatButton>(R.id.appcompatbuttonA).setOnClickListener(TerminalRechargeClickListener(this, 0))
        findViewById<AppCompatButton>(R.id.appcompatbuttonB).text = this.resources.getString(R.string.str_retry)
        findViewById<AppCompatButton>(R.id.appcompatbuttonB).setOnClickListener(TerminalRechargeClickListener(this, 1))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared manager's connection when the screen is destroyed, including when a
        // read succeeded and left it open.
        BluetoothConnectionManager.getInstance().disconnect()
    }

    companion object {
        const val NO_FLAG = 0
        /**
         * Takes the activity as a parameter because the companion has no instance. It posts
         * {"cardId": ...} and observes the reply with ResponseObserver, bound to that activity's
         * lifecycle.
         */
        fun retryRecharge( mContext: AgainTerminalRechargeActivity) {
            val json = JSONObject()
            json.put("cardId", mContext.cardId)
            val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), json.toString())
            Log.e("xxx", "<再次圈存>" + json)
            mContext.viewModel.postRecharge(requestBody).observe(mContext, ResponseObserver(mContext))
        }
    }
}
