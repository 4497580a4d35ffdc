/*
 * Completes a Retrofit call for a RequestContext: the loading dialog is dismissed first on every
 * outcome, then a successful body goes to onSuccess, and an HTTP error or a transport failure
 * becomes a short toast on the application context.
 */
package app.net.callback

import android.util.Log
import android.widget.Toast
import cn.weldavik.e.config.MyAPP
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApiCallback<T>(
    val context: RequestContext,
    val onSuccess: (T?) -> Unit
) : Callback<T> {

    override fun onResponse(call: Call<T>, response: Response<T>) {
        context.dialog.dismiss()
        if (response.isSuccessful) {
            // body() can be null even on success, such as an empty response, so onSuccess takes
            // T?.
            onSuccess(response.body())
        } else {
            // Expects a JSON error body with a reasonPhrase field, otherwise the HTTP status is shown.
            val reason = runCatching {
                // The !! throws inside runCatching when there is no error body, so a missing body,
                // unparsable JSON or a missing reasonPhrase all fall back to the message, or to
                // "HTTP 404" when the message is empty.
                JSONObject(response.errorBody()!!.string()).getString("reasonPhrase")
            }.getOrElse { response.message().ifEmpty { "HTTP ${response.code()}" } }
            Toast.makeText(MyAPP.app, reason, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        context.dialog.dismiss()
        Log.e("xxx", "<//onFailure/>${t.message}")
        Toast.makeText(MyAPP.app, t.message, Toast.LENGTH_SHORT).show()
        call.request()
    }
}
