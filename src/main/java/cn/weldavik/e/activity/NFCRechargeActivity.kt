/*
 * Hosts the NFC recharge screen. onCreate builds the view and wires the two buttons to
 * NfcRechargeClickListener in modes 0 and 1, with a MoneyTextWatcher on the amount field. It then
 * prepares the NFC adapter, a PendingIntent that targets this activity, and the WeChat API handle.
 * onResume and onPause switch foreground dispatch on and off around the visible period, so a
 * tapped card arrives through onNewIntent. onNewIntent wraps the tag as IsoDep and stores it in
 * isoDep and in the application-wide IsoDepData, which is the state this screen shares with other
 * code.
 */
package cn.weldavik.e.activity

import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import app.callbacks.MoneyTextWatcher
import app.callbacks.NfcRechargeClickListener
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.MyAPP
import cn.weldavik.e.model.IsoDepData
import coil.load
import coil.transform.CircleCropTransformation
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class NFCRechargeActivity : BaseActivity() {
    lateinit var mNfcAdapter: NfcAdapter
    lateinit var mPendingIntent: PendingIntent

    lateinit var isoDep: IsoDep
    @JvmField var cardNo = ""
    @JvmField var cardNetId = ""
    @JvmField var cardType = ""
    @JvmField var deviceSn = ""

    lateinit var wxApi: IWXAPI
    lateinit var payRequest: PayReq

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492915)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val title = findViewById<TextView>(R.id.tv_title)
        setupToolbar(toolbar, title, "NFC充值")

        findViewById<ImageView>(R.id.iv_hit1).apply {
            load(2131230905) {
                transformations(CircleCropTransformation())
            }
        }
        findViewById<ImageView>(R.id.iv_hit2).apply {
            load(2131230905) {
                transformations(CircleCropTransformation())
            }
        }
        findViewById<ImageView>(R.id.iv_hit3).apply {
            load(2131230905) {
                transformations(CircleCropTransformation())
            }
        }
        findViewById<ImageView>(R.id.iv_hit4).apply {
            load(2131230905) {
                transformations(CircleCropTransformation())
            }
        }
        findViewById<AppCompatButton>(R.id.appcompatbuttonA).text =
            resources.getString(2131755119)
        findViewById<AppCompatButton>(R.id.appcompatbuttonA).setOnClickListener(
            NfcRechargeClickListener(this, 0)
        )
        findViewById<AppCompatButton>(R.id.appcompatbuttonB).text =
            resources.getString(2131755053)
        findViewById<AppCompatButton>(R.id.appcompatbuttonB).setOnClickListener(
            NfcRechargeClickListener(
                this, 1
            )
        )
        findViewById<EditText>(R.id.et_money).addTextChangedListener(MoneyTextWatcher())
        try {
            // On a device without NFC, getDefaultAdapter returns null. Assigning that to the
            // non-null mNfcAdapter throws, and the catch below turns it into the unsupported-phone
            // toast, leaving mNfcAdapter and mPendingIntent uninitialized.
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this)
            // A disabled adapter only produces a hint and setup continues, so dispatch can start
            // once NFC is switched on and the screen resumes.
            if (!mNfcAdapter.isEnabled) {
                Toast.makeText(this@NFCRechargeActivity, "请先在系统设置中启用NFC功能", Toast.LENGTH_SHORT)
                    .show()
            }
            // SINGLE_TOP delivers a discovered tag to this running instance through onNewIntent
            // instead of stacking a new copy.
            mPendingIntent =
                PendingIntent.getActivity(
                    this@NFCRechargeActivity, 0, Intent(
                        this@NFCRechargeActivity,
                        NFCRechargeActivity::class.java
                    ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0
                )

        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this@NFCRechargeActivity, "当前手机不支持NFC", Toast.LENGTH_SHORT).show()
        }
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true)
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER")
    }

    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        try {
            // A null intent, or a tag without ISO-DEP support (IsoDep.get then returns null),
            // makes one of these lines throw. The catch then shows the retry toast, and IsoDepData
            // keeps whatever connection it held before.
            val tag = intent!!.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG)
            isoDep = IsoDep.get(tag)
            // Each new tap replaces the IsoDep held by the application object, so code outside
            // this activity sees the latest card.
            val isoDepData: IsoDepData = MyAPP.app.isoDepData
            isoDepData.isodep = isoDep
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this@NFCRechargeActivity, "连接失败，请重试！", Toast.LENGTH_SHORT).show()
        }

    }

    override fun onPause() {
        super.onPause()
        try {
            // Dispatch is turned off while the activity leaves the foreground. If onCreate never
            // set mNfcAdapter, the access throws and is only logged.
            mNfcAdapter.disableForegroundDispatch(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onResume() {
        super.onResume()
        try {
            // While NFC is off, dispatch is skipped until a later resume finds it enabled. Null
            // filters and tech lists route every tag to this activity while it is in front.
            if (!mNfcAdapter.isEnabled) {
                return
            }
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
