/*
 * Handles the gateway's reply to an OBU system info write for a QFActivity. With status 200, inner
 * code 200 and data starting with "41", it sends mac plus eight characters of the data through
 * qiLuImpl.transmitApdu. tv_show then shows the result. Errors are only logged, and rejected
 * checks change nothing.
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

class WriteObuInfoCallback(
    private val mActivity: QFActivity,
    private val mac: String?
) : BodyConverter() {

    override fun onError(response: Response2<String>) {
        super.onError(response)
        val str = TextBuilder.create("writeeh2015<onError>").apply {
            this.append(response.code).append("//").append(response.message).append("///")
        }
        StringLogHelper.appendAndLog(str, response.body, "xxx")
    }

    override fun onSuccess(response: Response2<String>?) {
        Log.e("xxx", "writeeh2015<onSuccess>" + response?.body)

        // A failed status, code or data check ends the method without updating the view.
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

                        // For data of 30 characters, characters 18 to 25 are appended to mac.
                        // Shorter data sends mac alone, and a null mac becomes "null".
                        val res = mActivity.qiLuImpl.transmitApdu(mac + obuMac3)

                        // An empty reply is shown as failure and any non-empty reply as success.
                        if (res.isNotEmpty()) {
                            mActivity.findViewById<TextView>(R.id.tv_show).text = "<写obu系统信息成功>$res"
                        } else {
                            mActivity.findViewById<TextView>(R.id.tv_show).text = "<写obu系统信息失败>$res"
                        }
                    }
                }
        }
    }
}
