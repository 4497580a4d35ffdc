/*
 * Shows the pay screen, creates a WeChat API client for `appId` and registers it. It also prepares
 * a PayReq that carries only that appId, which other code can fetch through getRequest.
 */
package cn.weldavik.e.activity

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.callbacks.ActivityClickListener
import cn.weldavik.e.R
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayActivity : AppCompatActivity() {
    // IWXAPI 是第三方app和微信通信的openapi接口
    lateinit var api: IWXAPI
    // appId 替换为你的应用从官方网站申请到的合法appId
    var appId = "YOUR_WECHAT_APP_ID"
    private lateinit var request: PayReq

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492930)
        findViewById<Button>(R.id.btn_pay)
                .setOnClickListener(ActivityClickListener(this))

        api = WXAPIFactory.createWXAPI(this, appId, true)
        api.registerApp(appId)
        // Inside apply the PayReq is the receiver, so a bare `appId` means its field, and the
        // label is needed to read the activity's value.
        request = PayReq().apply { appId = this@WXPayActivity.appId }


    }

    /**
     * The request is lateinit, so calling this before onCreate throws
     * UninitializedPropertyAccessException.
     */
    fun getRequest(): PayReq {
        return request
    }

}
