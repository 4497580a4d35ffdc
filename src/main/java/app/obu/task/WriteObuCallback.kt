/*
 * Handles the reply for writing OBU data the same way as the activation reply. Errors are logged.
 * A success whose status and nested code are 200, with data starting "41", sends mac plus eight
 * uppercased characters of data to esamCommand, tagged 3 for JuLiResultCallback.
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
 * 写 OBU 接口回调：data 以 "41" 开头时，截取 data 第 18～26 位（大写），
 * 拼接在 mac 之后写入 OBU。
 */
class WriteObuCallback(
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
            // The "message" field is itself JSON text, so it is parsed again before its code and
            // data are read.
            val obj = JSONObject(json.optString("message"))
            if (obj.optInt("code") == 200) {
                val data = obj.getString("data")
                if (LogHelper.logAndMeasure("<data>", data, "xxx", data, "data") != 0 && data.startsWith("41")) {
                    val obuInfoData = if (data.length >= 26) data.substring(18, 26).uppercase() else ""
                    activity.jlGanSuSDK.esamCommand(mac + obuInfoData, JuLiResultCallback(activity, 3))
                }
            }
        }
    }
}
