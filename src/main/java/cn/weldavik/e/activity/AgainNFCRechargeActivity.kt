/*
 * Runs the NFC screen for repeating a recharge ("圈存") on a card. onCreate wires the two buttons to
 * AgainNfcRechargeClickListener with codes 0 and 1, and gets the NFC adapter. Foreground dispatch
 * is held only between onResume and onPause, so scanned tags reach onNewIntent, which wraps each
 * one as IsoDep and stores it both in isoDep and in MyAPP.session.app.isoDepData. retryRecharge
 * sends cardId as it stands to viewModel.postRecharge, so a cardId that was never set goes out as
 * the empty default.
 */
package cn.weldavik.e.activity

import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import app.ble.ResponseObserver
import app.callbacks.AgainNfcRechargeClickListener
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.MyAPP
import coil.load
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import coil.transform.CircleCropTransformation

class AgainNFCRechargeActivity : BaseActivity() {
    /**
     * Assigned only in onNewIntent, so reading it before any tag has been scanned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var isoDep: IsoDep
    private lateinit var mNfcAdapter: NfcAdapter
    private lateinit var mPendingIntent: PendingIntent
    @JvmField var cardId: String = ""
    @JvmField var tradeCode: String = ""
    @JvmField var cardType: String = ""
    @JvmField var amount: String = ""
    @JvmField var balance: String = ""
    @JvmField var deviceSn: String = ""
    @JvmField var terminalNo: String = ""

    /**
     * Builds a one-field JSON body {"cardId": ...} and posts it; the reply is handled by
     * ResponseObserver for as long as this activity's lifecycle is active.
     */
    fun retryRecharge() {
        val json = JSONObject()
        json.put("cardId", cardId)
        val requestBody = RequestBody.create("application/json".toMediaTypeOrNull(), json.toString())
        Log.e("xxx", "<再次圈存>" + json)
        viewModel.postRecharge(requestBody).observe(this, ResponseObserver(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_more_card_nfc)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val toolbarTitle: TextView = findViewById(R.id.tv_title)
        setupToolbar(toolbar, toolbarTitle, "圈存")
        findViewById<ImageView>(R.id.iv_hit1).load(R.drawable.icon_user) {
            transformations(CircleCropTransformation())
        }
        findViewById<ImageView>(R.id.iv_hit2).load(R.drawable.icon_user) {
            transformations(CircleCropTransformation())
        }
        findViewById<ImageView>(R.id.iv_hit3).load(R.drawable.icon_user) {
            transformations(CircleCropTransformation())
        }
        findViewById<ImageView>(R.id.iv_hit4).load(R.drawable.icon_user) {
            transformations(CircleCropTransformation())
        }

        findViewById<AppCompatButton>(R.id.appcompatbuttonA).text = this.resources.getString(R.string.str_start_card_recharge)
        // The integer tells the shared listener which button was pressed: 0 for start, 1 for
        // retry.
        findViewById<AppCompatButton>(R.id.appcompatbuttonA).setOnClickListener(AgainNfcRechargeClickListener(this, 0))
        findViewById<AppCompatButton>(R.id.appcompatbuttonB).text = this.resources.getString(R.string.str_retry)
        findViewById<AppCompatButton>(R.id.appcompatbuttonB).setOnClickListener(AgainNfcRechargeClickListener(this, 1))
        // 获取NFC适配器
        try {
            // On a device without NFC the adapter is null, and assigning it to this non-null
            // property throws. The catch below then shows the "not supported" toast, and
            // mNfcAdapter stays uninitialized, which the try blocks in onPause and onResume
            // absorb.
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this)
            if (!mNfcAdapter.isEnabled) {
                Toast.makeText(this, "请先在系统设置中启用NFC功能", Toast.LENGTH_SHORT).show()
            }
            // The intent targets this same activity with SINGLE_TOP, so a scanned tag is delivered
            // to this instance's onNewIntent instead of creating a new activity.
            mPendingIntent = PendingIntent.getActivity(this, 0,
                Intent(this, AgainNFCRechargeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Toast.makeText(this, "当前手机不支持NFC", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        try {
            // 获取扫描到的Tag标签
            val tag = intent!!.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            // A missing tag, or one without IsoDep support, throws here or on the non-null
            // assignment. isoDep then keeps its previous value and the connection-failed toast is
            // shown.
            isoDep = IsoDep.get(tag)
            MyAPP.session.app.isoDepData.isodep = isoDep
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Toast.makeText(this, "连接失败，请重试！", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // Android requires foreground dispatch to be released before the activity leaves the
            // foreground, which is why this is done in onPause.
            mNfcAdapter.disableForegroundDispatch(this)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        try {

            // With NFC switched off, no dispatch is registered, so tag scans are not routed to
            // this screen until NFC is enabled and the screen resumes.
            if (!mNfcAdapter.isEnabled) {
                return
            }

            // Null intent filters and tech lists mean every tag discovered while this activity is
            // in front is sent to the pending intent.
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val NO_FLAG = 0
    }
}
