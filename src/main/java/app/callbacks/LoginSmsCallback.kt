/*
 * Handles the reply to the login SMS request. A service error shows a generic toast. A JSON reply
 * with status 200 starts a resend countdown, and any other status shows the server's reasonPhrase.
 */
package app.callbacks

import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.weldavik.e.R
import cn.weldavik.e.activity.LoginActivity
import net.melsatia.BodyConverter
import org.json.JSONObject
import app.reader.ResendCountdown
import app.request.Response2

class LoginSmsCallback(private val activity: LoginActivity) : BodyConverter(){

    override fun onError(response: Response2<String>?) {
        super.onError(response)
        Toast.makeText(activity, "服务异常，请稍后再试！", Toast.LENGTH_SHORT).show()
    }

    override fun onSuccess(response: Response2<String>?) {
        // A null response or body throws here, before any parsing.
        Log.e("xxx", response?.body!!)
        val json = JSONObject(response?.body)
        val status = json.getInt("status")
        if (status == 200) {
            // 60000 ms with 1000 ms ticks gives a 60-second countdown on ll_sms and tv_sms.
            ResendCountdown(activity.findViewById<LinearLayout>(R.id.ll_sms),activity.findViewById<TextView>(R.id.tv_sms),60000L, 1000L).start()
        } else {
            val reasonPhrase = json.getString("reasonPhrase")
            Toast.makeText(activity, reasonPhrase, Toast.LENGTH_SHORT).show()
        }
    }
}
