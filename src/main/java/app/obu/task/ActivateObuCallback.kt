/*
 * Handles the server reply for activation. An error is logged with its code, message and body. On
 * success the JSON body's "message" field holds a second JSON string. When status and the inner
 * code are both 200 and data begins with "41", mac plus eight uppercased characters of data goes
 * to esamCommand, with a JuLiResultCallback tagged 5.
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

/**
 * 激活接口回调：data 以 "41" 开头时，截取 data 第 18～26 位（大写），
 * 拼接在 mac 之后写入 OBU。
 */
class ActivateObuCallback(
    val activity: JuLiOBUActivity,
    val mac: String
) : BodyConverter() {

    override fun onError(response: Response2<String?>) {
        super.onError(response)
        val builder = TextBuilder.create("writeeh2015<onError>")
        builder.append(response.code).append("//").append(response.message).append("///")
        StringLogHelper.appendAndLog(builder, response.body, "xxx")
    }

    override fun onSuccess(response: Response2<String?>?) {
        Log.e("xxx", "writeeh2015<onSuccess>" + response?.body)
        val json = JSONObject(response?.body)
        if (json.optInt("status") == 200) {
            val obj = JSONObject(json.optString("message"))
            if (obj.optInt("code") == 200) {
                val data = obj.getString("data")
                if (LogHelper.logAndMeasure("<activedata>", data, "xxx", data, "data") != 0 && data.startsWith("41")) {
                    // Indices 18 until 26 give eight characters; for a 30-character data,
                    // positions 18 to 25 are kept. Data shorter than 26 characters leaves nothing
                    // to append to mac.
                    val obuInfoData = if (data.length >= 26) data.substring(18, 26).uppercase() else ""
                    Log.e("xxx", "<activeObu2>mac$mac" + "mac3" + obuInfoData)
                    Log.e("xxx", "<activeObu2>$mac$obuInfoData")
                    activity.jlGanSuSDK.esamCommand(mac + obuInfoData, JuLiResultCallback(activity, 5))
                }
            }
        }
    }
}
