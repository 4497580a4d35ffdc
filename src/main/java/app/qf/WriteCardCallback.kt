/*
 * Handles the gateway's reply to a card write for a QFActivity. Once the status, inner code and
 * data checks pass, it builds a card string from the activity's cardInfoHolder with
 * CornerTreatment(7). It appends eight characters of the returned data, sends the result through
 * qiLuImpl.sendHexCommand, and shows success or failure in tv_show. Errors are only logged.
 */
package app.qf

import android.util.Log
import android.widget.TextView
import app.ble.TextBuilder
import app.callbacks.LogHelper
import app.callbacks.StringLogHelper
import ui.shape.corner.CornerTreatment
import cn.weldavik.e.R
import cn.weldavik.e.btobu.qf.QFActivity
import app.request.Response2
import net.melsatia.BodyConverter
import org.json.JSONObject
import java.util.Locale

class WriteCardCallback(private val mActivity: QFActivity) : BodyConverter() {

    override fun onError(response: Response2<String>) {
        super.onError(response)
        val logStr = TextBuilder.create("write15eh212<onError>").apply {
            this.append(response.code).append("//").append(response.message).append("///")
        }
        StringLogHelper.appendAndLog(logStr, response.body, "xxx")
    }

    override fun onSuccess(response: Response2<String>?) {
        Log.e("xxx", "write15eh212<onSuccess>" + response?.body)

        // The outer status must be 200, the inner code 200, and the data nonzero by measure and
        // start with "41". A failed check leaves the view unchanged.
        JSONObject(response?.body).takeIf { it.optInt("status") == 200 }?.also { baseResDataJson ->

            JSONObject(baseResDataJson.optString("message"))
                .takeIf { it.optInt("code") == 200 }
                ?.also { json ->

                    json.getString("data").takeIf {
                        LogHelper.logAndMeasure("<data>", it, "xxx", it, "data") != 0 &&
                            it.startsWith("41")
                    }?.also { data ->

                        val mac2 = if (data.length >= 26) {
                            // With 26 or more characters, characters 18 to 25 form the suffix.
                            // Shorter data gives an empty suffix, and the card string is sent
                            // alone.
                            data.substring(18, 26).uppercase(Locale.getDefault())
                        } else ""

                        // The card string is built when the reply arrives, so it reflects
                        // cardInfoHolder at that moment.
                        val cardstr = CornerTreatment(7).buildCardString(mActivity.cardInfoHolder)
                        val res = mActivity.qiLuImpl.sendHexCommand(cardstr + mac2)

                        // Success here means logAndMeasure on the reply returned a positive value,
                        // not the isNotEmpty test the other callbacks use.
                        if (LogHelper.logAndMeasure("<cardstr>", res, "xxx", res, "cardstr") > 0) {
                            mActivity.findViewById<TextView>(R.id.tv_show).text = "<写卡15成功>$res"
                        } else {
                            mActivity.findViewById<TextView>(R.id.tv_show).text = "<写卡15失败>$res"
                        }
                    }
                }

        }
    }
}
