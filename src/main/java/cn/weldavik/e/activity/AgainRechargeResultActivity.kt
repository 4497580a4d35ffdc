/*
 * Shows the result of a repeated recharge and drives its two server requests. onCreate takes the
 * pre-recharge balance and the amount as numeric strings from the intent, and shows the card id
 * and the sum of the two as the new balance. It then posts the start request built from
 * MyAPP.session.app.startMap, with RechargeResultObserver code 0 handling the reply.
 * submitRechargeResult posts the end request with code 1. Both requests read the same shared
 * startMap, so it must already hold this card's data when the activity opens.
 */
package cn.weldavik.e.activity

import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import app.callbacks.AgainRechargeResultClickListener
import app.callbacks.PreferenceHelper
import app.callbacks.RechargeResultObserver
import app.reader.CardUtil
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.MyAPP
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class AgainRechargeResultActivity : BaseActivity() {
    private var preAmount: String = ""
    private var amount: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_more_card_recharge_success)

        // Both extras are required: a missing one throws here, and a non-numeric one throws at the
        // later toLong calls.
        preAmount = intent.getStringExtra("rechargePreAmount")!!

        amount = intent.getStringExtra("rechargeAmount")!!

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val toolbarTitle: TextView = findViewById(R.id.tv_title)
        setupToolbar(toolbar, toolbarTitle, "圈存")

        findViewById<TextView>(R.id.tv_cardId).text = MyAPP.session.app.startMap.cardId
        // The two values are added before conversion, e.g. preAmount "1000" and amount "500" give
        // fenToYuan(1500).
        findViewById<TextView>(R.id.tv_balace).text = "￥" + CardUtil.getInstance().fenToYuan(preAmount.toLong() + amount.toLong())

        findViewById<AppCompatButton>(R.id.btn_back).setOnClickListener(AgainRechargeResultClickListener(this, 0))
        findViewById<LinearLayout>(R.id.send_phone).setOnClickListener(AgainRechargeResultClickListener(this, 1))

        val json = JSONObject()
        json.put("id", MyAPP.session.app.startMap.id)
        json.put("cardId", MyAPP.session.app.startMap.cardId)
        json.put("terminalId", MyAPP.session.app.startMap.terminalNo)
        // chargeDateTime from startMap is reformatted by CardUtil.formatDateTime before being
        // sent.
        json.put("acquirerTransTime", CardUtil.getInstance().formatDateTime(MyAPP.session.app.startMap.chargeDateTime))
        json.put("pseudoRandom", MyAPP.session.app.startMap.randomNo)
        // Always sent as "1" from this screen.
        json.put("rewriteFlag", "1")
        json.put("rechargePreAmount", preAmount)
        json.put("mac1", MyAPP.session.app.startMap.mac1)
        json.put("transNum", MyAPP.session.app.startMap.transactNo)
        json.put("deviceSn", MyAPP.session.app.startMap.devicesSn)
        // The mobile number is read from stored preferences and falls back to an empty string when
        // none is saved.
        json.put("mobile", PreferenceHelper.getPreference(MyAPP.session, MyAPP.session.app, 0, "mobile", ""))
        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), json.toString())
        Log.e("xxx", "<getRechargeStart>" + json)
        viewModel.postRechargeStart(requestBody).observe(this, RechargeResultObserver(this, 0))
    }

    /**
     * Combines the arguments with startMap fields into the end request. rechargePostAmount is
     * recomputed as preAmount + amount, e.g. "1000" and "500" give "1500". A null tac makes
     * JSONObject.put drop the "tac" key instead of sending null.
     */
    fun submitRechargeResult(id: String, tac: String?, mac2: String, issuerHandleTime: String, rechargeId: String) {
        val json = JSONObject()
        json.put("id", id)
        json.put("cardId", MyAPP.session.app.startMap.cardId)
        json.put("terminalId", MyAPP.session.app.startMap.terminalNo)
        json.put("acquirerTransTime", issuerHandleTime)
        json.put("rechargePostAmount", (preAmount.toLong() + amount.toLong()).toString())
        json.put("rechargeAmount", amount)
        json.put("transNum", MyAPP.session.app.startMap.transactNo)
        json.put("termTransNum", MyAPP.session.app.startMap.terminalNo)
        json.put("mac2", mac2)
        json.put("tac", tac)
        json.put("issuerHandleTime", issuerHandleTime)
        json.put("rechargeId", rechargeId)
        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), json.toString())
        Log.e("xxx", "<getRechargeEnd>" + json)
        viewModel.postRechargeEnd(requestBody).observe(this, RechargeResultObserver(this, 1))
    }

    companion object {
        const val NO_FLAG = 0
    }
}
