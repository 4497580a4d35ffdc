/*
 * ObuActivator counterpart of the system info write handler. Once all reply checks pass, it sends
 * mac plus eight characters of the data through activator.obuClient. It then posts the outcome
 * text to activator.handler. onError only logs, and rejected checks post nothing.
 */
package app.qf

import android.util.Log
import app.ble.TextBuilder
import app.callbacks.StringLogHelper
import app.callbacks.LogHelper
import app.request.Response2
import net.melsatia.BodyConverter
import org.json.JSONObject
import java.util.Locale

class WriteObuInfoHandlerCallback(
    private val activator: ObuActivator,
    private val mac: String?,
) : BodyConverter() {

    override fun onError(response: Response2<String>) {
        super.onError(response)
        val logStr = TextBuilder.create("writeeh2015<onError>").apply {
            this.append(response.code).append("//").append(response.message).append("///")
        }
        StringLogHelper.appendAndLog(logStr, response.body, "xxx")
    }

    override fun onSuccess(response: Response2<String>?) {

        Log.e("xxx", "writeeh2015<onSuccess>" + response?.body)

        // The status, then the inner code, then the data must each pass; a failure stops
        // processing with no message.
        JSONObject(response?.body).takeIf { it.optInt("status") == 200 }?.also { baseResDataJson ->

            JSONObject(baseResDataJson.optString("message"))
                .takeIf { it.optInt("code") == 200 }
                ?.also { json ->
                    json.getString("data").takeIf {
                        LogHelper.logAndMeasure("<data>", it, "xxx", it, "data") != 0 &&
                            it.startsWith("41")
                    }?.also { data ->

                        val obuMac3 = if (data.length >= 26) data.substring(18, 26)
                            .uppercase(Locale.getDefault()) else ""

                        // For data of 30 characters, characters 18 to 25 follow mac; shorter data
                        // leaves mac alone, and a null mac becomes "null".
                        val res = activator.obuClient.transmitApdu(mac + obuMac3)

                        // No what value is set, so the receiver sees the default 0 and tells the
                        // outcomes apart by text.
                        activator.handler.obtainMessage().also {

                            if (res.isNotEmpty()) {
                                it.obj = "<写obu系统信息成功>$res"
                            } else {
                                it.obj = "<写obu系统信息失败>$res"
                            }
                            it.sendToTarget()
                        }
                    }
                }
        }
    }
}
