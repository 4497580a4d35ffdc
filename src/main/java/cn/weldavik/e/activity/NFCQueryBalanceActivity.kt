/*
 * Readies the phone to read a contactless card while this screen is in front. onCreate gets the
 * default NFC adapter and builds a PendingIntent that targets this activity with
 * FLAG_ACTIVITY_SINGLE_TOP, so a tapped card arrives in onNewIntent instead of starting a new
 * instance. onResume turns foreground dispatch on, onPause turns it off, and onNewIntent wraps the
 * card's Tag as IsoDep. Each NFC step is inside try/catch.
 */
package cn.weldavik.e.activity

import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import app.callbacks.ActivityClickListener
import coil.load
import coil.transform.CircleCropTransformation

class NFCQueryBalanceActivity : BaseActivity() {
    /**
     * If getDefaultAdapter returns null, assigning it to this non-null property throws, the catch
     * shows the unsupported toast, and the property stays uninitialized.
     */
    lateinit var mNfcAdapter: NfcAdapter
    lateinit var mPendingIntent: PendingIntent
    lateinit var isoDep: IsoDep

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nfcquerybalance)
        setupToolbar(
            findViewById(R.id.toolbar),
            findViewById(R.id.tv_title),
            "NFC查询余额"
        )

        findViewById<ImageView>(R.id.iv_hit1).load(R.drawable.ic_placeholder) {
            transformations(CircleCropTransformation())
        }
        findViewById<ImageView>(R.id.iv_hit2).load(R.drawable.ic_placeholder) {
            transformations(CircleCropTransformation())
        }
        findViewById<ImageView>(R.id.iv_hit3).load(R.drawable.ic_placeholder) {
            transformations(CircleCropTransformation())
        }
        findViewById<AppCompatButton>(R.id.appcompatbuttonA).setText(resources.getString(R.string.请刷卡))
        findViewById<AppCompatButton>(R.id.appcompatbuttonA).setOnClickListener(ActivityClickListener(
            this
        ))
        try {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(this)

            // A disabled adapter only triggers a toast; setup continues, so dispatch can start in
            // a later onResume once NFC is on.
            if (!mNfcAdapter.isEnabled) {
                Toast.makeText(this, "请先在系统设置中启用NFC功能", Toast.LENGTH_SHORT)
                    .show()
            }

            // 创建一个PendingIntent，用于接收系统分发的NFC事件
            mPendingIntent = PendingIntent.getActivity(
                this, 0, Intent(
                    this,
                    NFCQueryBalanceActivity::class.java
                ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "当前手机不支持NFC", Toast.LENGTH_SHORT).show()

        }


    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        try {
            // 获取IsoDep对象
            isoDep = IsoDep.get(intent!!.getParcelableExtra<Tag>(NfcAdapter.EXTRA_TAG))
        } catch (e: Exception) {
            // 处理异常
            e.printStackTrace()
            Toast.makeText(this, "连接失败，请重试！", Toast.LENGTH_SHORT).show()

        }

    }

    /**
     * Dispatch is released whenever the screen pauses; if the adapter was never set, the access
     * throws and is only logged.
     */
    override fun onPause() {
        super.onPause()
        try {
            // 停止前台调度系统
            mNfcAdapter.disableForegroundDispatch(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // With NFC off, no dispatch is registered; otherwise the null filters and tech lists
            // send every discovered tag to this activity.
            if (!mNfcAdapter.isEnabled) {
                return
            }
            // 启动前台调度系统
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val defaultIndex = 0
    }
}
