/*
 * Builds a card write from the server reply. Errors are logged with code, message and body. On a
 * success whose status and nested code are 200 and whose data starts with "41", eight uppercased
 * characters of data are appended to a card string built from the activity's cardInfoHolder and
 * sent through cardCommand.
 */
package app.obu.task

import android.util.Log
import app.ble.TextBuilder
import app.callbacks.StringLogHelper
import app.callbacks.LogHelper
import app.request.Response2
import cn.weldavik.e.btobu.juli.activity.JuLiOBUActivity
import net.melsatia.BodyConverter
import org.json.JSONObject
import ui.shape.corner.CornerTreatment

/**
 * 写卡 15 接口回调：data 以 "41" 开头时，截取 data 第 18～26 位（大写），
 * 拼接在卡信息字符串之后写卡。
 */
class WriteResultCallback(val activity: JuLiOBUActivity) : BodyConverter() {

    override fun onError(response: Response2<String?>) {
        super.onError(response)
        val builder = TextBuilder.create("write15eh212<onError>")
        builder.append(response.code).append("//").append(response.message).append("///")
        StringLogHelper.appendAndLog(builder, response.body, "xxx")
    }

    override fun onSuccess(response: Response2<String?>?) {
        Log.e("xxx", "write15eh212<onSuccess>" + response?.body)
        val json = JSONObject(response?.body)
        if (json.optInt("status") == 200) {
            val obj = JSONObject(json.optString("message"))
            if (obj.optInt("code") == 200) {
                val data = obj.getString("data")
                if (LogHelper.logAndMeasure("<data>", data, "xxx", data, "data") != 0 && data.startsWith("41")) {
                    // Characters 18 to 25 of data, eight in all, are taken. With data under 26
                    // characters, the card string is sent with nothing appended.
                    val password = if (data.length >= 26) data.substring(18, 26).uppercase() else ""
                    val a7List = CornerTreatment(7).buildCardString(activity.cardInfoHolder)
                    // The card string from cardInfoHolder comes first, then the eight characters. The
                    // result goes to JuLiResultCallback with id 4.
                    activity.jlGanSuSDK.cardCommand(a7List + password, JuLiResultCallback(activity, 4))
                }
            }
        }
    }
}
