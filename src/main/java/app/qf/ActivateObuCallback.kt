/*
 * Handles the gateway's reply to an OBU activation request for a QFActivity screen. On success it
 * unwraps the nested JSON and takes eight characters of the returned data. It appends them to the
 * mac given at construction, sends the result to the device through the activity's qiLuImpl, and
 * shows the outcome in the tv_show view. Errors are only logged.
 */
package app.qf

import android.util.Log
import android.widget.TextView
import app.ble.TextBuilder
import app.callbacks.StringLogHelper
import app.callbacks.LogHelper
import cn.weldavik.e.R
import cn.weldavik.e.btobu.qf.QFActivity
import app.request.Response2
import net.melsatia.BodyConverter
import org.json.JSONObject
import java.util.Locale

class ActivateObuCallback(private val mActivity: QFActivity, private val mac: String?) :
    BodyConverter() {

    /**
     * Keeps the base error handling, then logs the code, message and body; nothing is shown on
     * screen.
     */
    override fun onError(response: Response2<String>) {
        super.onError(response)
        val str = TextBuilder.create("writeeh2015<onError>").apply {
            this.append(response.code).append("//").append(response.message).append("///")
        }
        StringLogHelper.appendAndLog(str, response.body, "xxx")
    }

    override fun onSuccess(response: Response2<String>?) {
        Log.e("xxx", "writeeh2015<onSuccess>" + response?.body)

        // Three checks must pass in order: outer status 200, inner message code 200, and data that
        // measures nonzero and starts with "41". If any check fails, the method returns without
        // touching the view.
        JSONObject(response?.body).takeIf { it.optInt("status") == 200 }?.also { baseResDataJson ->

            JSONObject(baseResDataJson.optString("message"))
                .takeIf { it.optInt("code") == 200 }
                ?.also { json ->
                    json.getString("data").takeIf {
                        LogHelper.logAndMeasure("<activedata>", it, "xxx", it, "data") != 0 &&
                            it.startsWith("41")
                    }?.also { data ->

                        val obuMac3 = if (data.length >= 26) data.substring(18, 26)
                            .uppercase(Locale.getDefault()) else ""

                        Log.e("xxx", "<activeObu2>mac${mac}mac3${obuMac3}")
                        Log.e("xxx", "<activeObu2>${mac}${obuMac3}")

                        // With data of 30 characters, characters 18 to 25 are uppercased and
                        // appended to mac. Data shorter than 26 characters gives an empty suffix,
                        // so mac is sent alone. A null mac becomes the text "null" through string
                        // concatenation.
                        val res = mActivity.qiLuImpl.transmitApdu(mac + obuMac3)

                        // An empty reply counts as failure; any non-empty reply counts as success,
                        // whatever it contains.
                        if (res.isNotEmpty()) {
                            mActivity.findViewById<TextView>(R.id.tv_show).text = "<obu激活成功>$res"
                        } else {
                            mActivity.findViewById<TextView>(R.id.tv_show).text = "<obu激活失败>$res"
                        }

                    }
                }

        }
    }
}
