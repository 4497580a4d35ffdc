/*
 * Reports activation replies to the ObuActivator's Handler instead of a view. onError posts a
 * failure message with the body. onSuccess walks the nested JSON, appends eight characters of the
 * returned data to mac, sends that through activator.obuClient and posts the outcome. Unlike the
 * activity version, each rejected check also posts a failure message. The inner check here accepts
 * code 0.
 */
package app.qf

import android.util.Log
import app.callbacks.LogHelper
import app.callbacks.StringLogHelper
import app.request.Response2
import net.melsatia.BodyConverter
import org.json.JSONObject
import java.util.Locale

class ActivateObuHandlerCallback(private val activator: ObuActivator, private val mac: String?) :
    BodyConverter() {

    override fun onError(response: Response2<String>) {
        super.onError(response)
        // No what value is set here, so the receiver gets the default 0 alongside the text.
        activator.handler.obtainMessage().also {
            it.obj = "obu激活失败${response.body}"
            it.sendToTarget()
        }

        val str = StringBuilder().apply {
            append("writeeh2015<onError>")
            this.append(response.code).append("//").append(response.message).append("///")
        }
        StringLogHelper.appendAndLog(str, response.body, "xxx")
    }

    override fun onSuccess(response: Response2<String>?) {

        // Obtained up front and used only by the three failure branches; the success branch
        // obtains its own message.
        val msg = activator.handler.obtainMessage()

        Log.e("xxx", "writeeh2015<onSuccess>" + response?.body)
        val baseResDataJson = JSONObject(response?.body)
        val optInt = baseResDataJson.optInt("status")
        if (optInt == 200) {

            val json = JSONObject(baseResDataJson.optString("message"))
            // Only inner code 0 passes; any other code, 200 included, takes the failure branch.
            if (json.optInt("code") == 0) {
                val data = json.getString("data")
                val dataLength = LogHelper.logAndMeasure("<activedata>", data, "xxx", data, "data")
                if (dataLength != 0 && data.startsWith("41")) {

                    // For data of 30 characters, characters 18 to 25 become the uppercased suffix;
                    // data under 26 characters gives an empty suffix.
                    val obuMac3 = if (data.length >= 26) {
                        data.substring(18, 26).uppercase(Locale.getDefault())
                    } else ""

                    Log.e("xxx", "<activeObu2>mac${mac}mac3${obuMac3}")
                    Log.e("xxx", "<activeObu2>${mac}${obuMac3}")

                    val res = activator.obuClient.transmitApdu(mac + obuMac3)

                    // Both outcomes set what to 1111111, so the receiver tells them apart only by
                    // the text.
                    activator.handler.obtainMessage().also {
                        if (res.isNotEmpty()) {
                            it.obj = "<obu激活成功>$res"
                            it.what = 1111111
                        } else {
                            it.obj = "<obu激活失败>$res"
                            it.what = 1111111
                        }
                        it.sendToTarget()
                    }
                } else {
                    // Each failure branch reports the outer status, so a rejected inner code or
                    // data still shows 200.
                    msg.obj = "obu激活失败$optInt"
                    msg.sendToTarget()
                }
            } else {
                msg.obj = "obu激活失败$optInt"
                msg.sendToTarget()
            }
        } else {
            msg.obj = "obu激活失败$optInt"
            msg.sendToTarget()
        }
    }
}
