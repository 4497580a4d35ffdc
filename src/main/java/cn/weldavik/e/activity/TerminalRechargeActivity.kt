/*
 * Reads a card through a Bluetooth terminal ahead of a recharge, using
 * BluetoothConnectionManager's connect, sendCommand, parseResponse and parseCardInfo. A what == 1
 * message with a device address starts a worker thread. That thread connects and requests the
 * device serial, and sends the card-info command only when the serial reply holds at least 24
 * characters. Results go to the activity fields, to MyAPP.session and, on the main thread, to the
 * screen. Any other message, each failure path and onDestroy disconnect the link. onCreate wires
 * two ButtonClickListener buttons (indexes 0 and 1), an amount watcher and a registered WeChat
 * IWXAPI.
 */
package cn.weldavik.e.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import app.callbacks.ButtonClickListener
import app.callbacks.MoneyTextWatcher
import app.reader.CardUtil
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.Constant
import cn.weldavik.e.config.MyAPP
import com.blankj.utilcode.util.StringUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import app.bluetooth3.BluetoothConnectionManager

class TerminalRechargeActivity : BaseActivity() {
  /**
   * what == 1 means msg.obj is a device address; any other value carries text to toast after
   * loading is dismissed and the link is dropped.
   */
  @SuppressLint("NewApi")
   inner class RechargeHandler : Handler() {
    override fun handleMessage(msg: Message) {
      super.handleMessage(msg)
      if (msg.what == 1) {
        // These Bluetooth calls run in order on a worker thread: connect, read the serial, then
        // read the card; the screen is updated on the main thread.
        val address = msg.obj.toString()
        Thread {
        BluetoothConnectionManager.getInstance().connect(address, this@TerminalRechargeActivity)
        // getSignInfo is a constant true, so the serial request always runs.
        val getSignInfo = true
        if (getSignInfo) {
          // A null reply becomes "", which fails the check below.
          devicesSn = BluetoothConnectionManager.getInstance().sendCommand("810100c095") ?: ""
          // The serial is the last 24 hex characters (12 bytes) read as ASCII. For example, a
          // 30-character reply uses characters 6–29.
          if (!StringUtils.isEmpty(devicesSn) && devicesSn.length >= 24) {
            Log.e("xxxdevicesSn", CardUtil.hexToAscii(devicesSn.substring(devicesSn.length - 24)))
            devicesSn = CardUtil.hexToAscii(devicesSn.substring(devicesSn.length - 24))
            MyAPP.session.app.startMap.devicesSn = devicesSn

            val CardInfoCommond = "82101A008017010700A40000023F00020700A400000210010305805C000204"
            // This is sent only after the serial succeeded, and it is the same command
            // TerminalQueryBalanceActivity sends.
            val getCardInfo = BluetoothConnectionManager.getInstance().sendCommand(CardInfoCommond)
            runOnUiThread {
            if (!StringUtils.isEmpty(getCardInfo)) {
              // parseResponse splits the reply into 3 segments, and parseCardInfo maps them to the
              // keys read below.
              val dataList: Array<String?>? = BluetoothConnectionManager.getInstance().parseResponse(getCardInfo, 3)
              val queryinfo = BluetoothConnectionManager.getInstance().parseCardInfo(dataList)
              findViewById<LinearLayout>(R.id.ll_read_card).visibility = View.GONE
              findViewById<AppCompatButton>(R.id.appcompatbuttonA).visibility = View.GONE
              findViewById<LinearLayout>(R.id.ll_card_show).visibility = View.VISIBLE

              // These values are kept in the activity fields for the rest of this screen.
              cardId = queryinfo["cardId"].toString()
              cardNetId = queryinfo["cardnetid"].toString()
              cardType = queryinfo["cardType"].toString()

              // The card id and balance also go into the shared session.
              MyAPP.session.app.startMap.cardId = queryinfo.get("cardId").toString()
              MyAPP.session.app.isoDepData.balace = queryinfo.get("balace").toString()
              findViewById<TextView>(R.id.tv_cardId).text = CardUtil.maskMiddle(queryinfo["cardId"].toString(), 4, 4)
              findViewById<TextView>(R.id.tv_licenseNo).text = queryinfo["licenseNo"].toString()
              findViewById<TextView>(R.id.tv_licenseColor).text = when (queryinfo["licenseColor"].toString().toInt()) {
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

              // The balance from parseCardInfo is formatted with fenToYuan.
              findViewById<TextView>(R.id.tv_balace).text = "¥" +
                CardUtil.getInstance().fenToYuan(queryinfo["balace"].toString().toLong())
              dismissLoading()
            } else {
              // On an empty card reply, loading is dismissed, the read-card panel and button come
              // back, the card panel is hidden and the link is dropped.
              dismissLoading()
              findViewById<LinearLayout>(R.id.ll_read_card).visibility = View.VISIBLE
              findViewById<AppCompatButton>(R.id.appcompatbuttonA).visibility = View.VISIBLE
              findViewById<LinearLayout>(R.id.ll_card_show).visibility = View.GONE
              BluetoothConnectionManager.getInstance().disconnect()
              Toast.makeText(this@TerminalRechargeActivity, "设备链接失败", Toast.LENGTH_SHORT).show()
            }
            }
          } else {
            runOnUiThread {
            dismissLoading()
            BluetoothConnectionManager.getInstance().disconnect()
            Toast.makeText(this@TerminalRechargeActivity, "设备链接失败", Toast.LENGTH_SHORT).show()
            }
          }
        }
        }.start()
      } else {
        // Unlike the query screen, this path also disconnects.
        dismissLoading()
        BluetoothConnectionManager.getInstance().disconnect()
        Toast.makeText(this@TerminalRechargeActivity, msg.obj.toString(), Toast.LENGTH_SHORT).show()
      }
    }
  }

  /**
   * This is built during construction on the main thread, so the handler runs there.
   */
  val rechargeHandler = RechargeHandler()
  lateinit var wxApi: IWXAPI
  lateinit var payRequest: PayReq
  var cardId: String = ""
  var cardNetId: String = ""
  var cardType: String = ""
  var devicesSn: String = ""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_terminal_recharge)
    val toolbar: Toolbar = findViewById(R.id.toolbar)
    val tv_title: TextView = findViewById(R.id.tv_title)
    setupToolbar(toolbar, tv_title, "设备充值")
    findViewById<AppCompatButton>(R.id.appcompatbuttonA).setText(getResources().getString(R.string.bt_find_card))
    findViewById<AppCompatButton>(R.id.appcompatbuttonA).setOnClickListener(ButtonClickListener(this@TerminalRechargeActivity, 0))
    findViewById<AppCompatButton>(R.id.appcompatbuttonB).setText(getResources().getString(R.string.bt_recharge))
    findViewById<AppCompatButton>(R.id.appcompatbuttonB).setOnClickListener(ButtonClickListener(this@TerminalRechargeActivity,1))
    findViewById<EditText>(R.id.et_money).addTextChangedListener(MoneyTextWatcher())
    // wxApi is created with Constant.APP_ID and registered under the same id during onCreate.
    wxApi = WXAPIFactory.createWXAPI(this, Constant.APP_ID, true)
    wxApi.registerApp(Constant.APP_ID)
  }

  override fun onDestroy() {
    super.onDestroy()
    BluetoothConnectionManager.getInstance().disconnect()
  }

  companion object {
    const val ZERO_CODE = 0
  }
}
