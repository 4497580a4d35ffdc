/*
 * Only logs the outcome of the SMS request: the error code or the success body.
 */
package app.callbacks

import android.util.Log
import net.melsatia.BodyConverter
import app.request.Response2

class SmsLogCallback: BodyConverter(){

    override fun onError(response: Response2<String>?) {
        super.onError(response)
        // A null response throws here.
        Log.e("xxx", "<onError><sms>" + response!!.code)
    }

    override fun onSuccess(response: Response2<String>?) {
        Log.e("xxx", "<onSuccess><sms>" + response?.body)
    }
}
