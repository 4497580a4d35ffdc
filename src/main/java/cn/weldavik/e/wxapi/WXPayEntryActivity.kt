/*
 * Shows the outcome of a pay request and, when payment succeeded, drives the card write. The pay
 * SDK's IWXAPI hands the launching intent to onResp. A successful result leads to startRecharge,
 * whose server answer reaches writeCard through a LiveData observer. writeCard then posts the
 * operation log and the recharge end. Every request field comes from the session's startMap, which
 * must already hold the order when this screen opens, and each end state is shown by showResult
 * toggling the success and fail panels.
 */
package cn.weldavik.e.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import app.bluetooth3.BluetoothConnectionManager
import app.callbacks.LogStatusObserver
import app.callbacks.PreferenceHelper
import app.card.CardManager
import app.reader.CardUtil
import cn.weldavik.e.R
import cn.weldavik.e.activity.MainActivity
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.Constant
import cn.weldavik.e.config.MyAPP
import cn.weldavik.e.model.RechargeStart
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * WeChat's pay result screen. After a paid order (NFC or terminal recharge) the card is written
 * for the first time: the order in the session's startMap is sent to recharge/start (rewriteFlag
 * "0") for mac2, the card is credited (staus "2" NFC, otherwise the Bluetooth terminal) and the
 * TAC goes to recharge/end, as AgainRechargeResultActivity does for a re-load.
 */
class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {
    /**
     * Created in onCreate before any intent is handled; onNewIntent relies on that, since reading
     * it earlier throws.
     */
    lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wxpay_entry)
        setupToolbar(findViewById(R.id.toolbar), findViewById(R.id.tv_title), "支付结果")
        findViewById<AppCompatButton>(R.id.btn_back).setOnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        api = WXAPIFactory.createWXAPI(this, Constant.APP_ID)
        // Parses the pay result carried by the launching intent and calls back onResp or onReq on
        // this activity.
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the new result, then hands it to
        // the SDK as onCreate does.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        Log.e("xxx", "<onPayFinish>" + resp?.errCode)
        // Only pay responses are acted on; a null response or any other type leaves the screen as
        // laid out.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                findViewById<TextView>(R.id.tv_result).text = "支付成功，正在写卡"
                startRecharge()
            } else {
                findViewById<TextView>(R.id.tv_result).text =
                    if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) "支付已取消" else "支付失败"
                showResult(false)
            }
        }
    }

    /** Asks the server for mac2 of the paid order kept in startMap. */
    fun startRecharge() {
        val startMap = MyAPP.session.app.startMap
        val json = JSONObject()
        json.put("id", startMap.recordId)
        json.put("cardId", startMap.cardId)
        json.put("terminalId", startMap.terminalNo)
        // Reformatted by CardUtil, unlike recharge end, which sends issuerHandleTime as the server
        // returned it.
        json.put("acquirerTransTime", CardUtil.getInstance().formatDateTime(startMap.chargeDateTime))
        json.put("pseudoRandom", startMap.randomNo)
        json.put("rewriteFlag", "0")
        json.put("rechargePreAmount", startMap.preCredit)
        json.put("mac1", startMap.mac1)
        json.put("transNum", startMap.transactNo)
        json.put("deviceSn", startMap.devicesSn)
        json.put("mobile", PreferenceHelper.getPreference(MyAPP.session, MyAPP.session.app, 0, "mobile", ""))
        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), json.toString())
        Log.e("xxx", "<getRechargeStart>" + json)
        // The observer lives with this activity, so writeCard runs on each value the LiveData
        // delivers while the screen is started, including a null answer.
        viewModel.rechargeStart(requestBody).observe(this, Observer { writeCard(it) })
    }

    /** Credits the card with mac2, logs it and reports the TAC; a failed write shows 卡片移位. */
    fun writeCard(start: RechargeStart?) {
        val startMap = MyAPP.session.app.startMap
        try {
            // A null answer throws here and lands in the catch block, so a server failure reads as
            // a write failure.
            val mac2 = start!!.data.mac2
            val issuerHandleTime = start.data.issuerHandleTime
            // Strips separators so a "yyyy-MM-dd HH:mm:ss" time becomes the 14-digit
            // "yyyyMMddHHmmss" form passed to chargeCard.
            val chargeDateTime = issuerHandleTime.replace("-", "").replace(" ", "").replace(":", "")
            // staus "2" writes over the NFC IsoDep kept in the session; any other value goes
            // through the Bluetooth connection manager.
            val tac = if (startMap.staus == "2") {
                CardManager.getInstance().chargeCard(mac2, chargeDateTime, MyAPP.session.app.isoDepData.isodep)
            } else {
                BluetoothConnectionManager.getInstance().chargeCard(mac2, chargeDateTime)
            }!!
            Log.e("xxx", "<tac>$tac")
            val keyInfo = JSONObject()
            keyInfo.put("mac", mac2)
            keyInfo.put("tac", tac)
            keyInfo.put("chargeDateTime", issuerHandleTime)
            val log = JSONObject()
            log.put("operator", PreferenceHelper.getPreference(MyAPP.session, MyAPP.session.app, 0, "mobile", ""))
            log.put("operationSteps", "写卡" + startMap.cardId)
            log.put("operationContent", "写卡" + startMap.cardId)
            log.put("operationFiles", "写卡WXPayEntryActivity")
            log.put("keyInfo", keyInfo.toString())
            // The log upload is observed on its own and does not gate the result; its outcome goes
            // to LogStatusObserver.PAY_LOG.
            viewModel.uploadLog(RequestBody.create("application/json".toMediaTypeOrNull(), log.toString()))
                .observe(this, LogStatusObserver.PAY_LOG)
            val amount = CardUtil.getInstance().yuanToFen(startMap.monty!!)
            val json = JSONObject()
            json.put("id", start.data.id)
            json.put("cardId", startMap.cardId)
            json.put("terminalId", startMap.terminalNo)
            json.put("acquirerTransTime", issuerHandleTime)
            // Balance after credit as text: with preCredit "1000" and yuanToFen returning 500,
            // rechargePostAmount is "1500".
            json.put("rechargePostAmount", (startMap.preCredit!!.toLong() + amount).toString())
            json.put("rechargeAmount", amount.toString())
            json.put("transNum", startMap.transactNo)
            json.put("termTransNum", startMap.terminalNo)
            json.put("mac2", mac2)
            json.put("tac", tac)
            json.put("issuerHandleTime", issuerHandleTime)
            json.put("rechargeId", start.data.rechargeId)
            Log.e("xxx", "<getRechargeEnd>" + json)
            viewModel.postRechargeEnd(RequestBody.create("application/json".toMediaTypeOrNull(), json.toString()))
                .observe(this, Observer {
                    findViewById<TextView>(R.id.tv_result).text = "充值成功"
                    showResult(true)
                })
        } catch (e: Exception) {
            // Catches every step above, including JSON and number conversion errors, and shows the
            // same failure text.
            e.printStackTrace()
            Toast.makeText(this, "卡片移位", Toast.LENGTH_SHORT).show()
            findViewById<TextView>(R.id.tv_result).text = "写卡失败"
            showResult(false)
        }
    }

    private fun showResult(success: Boolean) {
        // Exactly one of the two panels is visible afterwards.
        findViewById<LinearLayout>(R.id.ll_success).visibility = if (success) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_fail).visibility = if (success) View.GONE else View.VISIBLE
    }
}
