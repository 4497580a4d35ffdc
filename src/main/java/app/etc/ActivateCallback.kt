/*
 * Handles the server's reply to an OBU activation request and, when the reply carries a usable
 * tag, forwards an activation command to the device. An error reply posts failure text with the
 * HTTP code to the manager's handler, then logs the code, message and body. A success reply is
 * parsed as JSON whose "message" field is itself a JSON string. When the outer status is 200, the
 * inner code is 0, the logged tag measures nonzero and the tag starts with "41", mac plus a tag
 * slice goes out as an ESAM command answered by ResultHandler mode 2. Any other outcome posts the
 * failure text.
 */
package app.etc

import android.util.Log
import app.callbacks.IntLogHelper
import app.callbacks.StringLogHelper
import app.callbacks.LogHelper
import net.melsatia.BodyConverter
import app.request.Response2
import org.json.JSONObject

class ActivateCallback(private val manager: ObuManager, private val mac: String) : BodyConverter() {
    override fun onError(response: Response2<String>) {
        super.onError(response)
        // Posted before logging, so the UI learns of the failure even if the logging call throws.
        manager.handler.obtainMessage().apply { obj = "obu激活失败" + response.code }.sendToTarget()
        val builder = StringBuilder().append("writeeh2015<onError>")
        builder.append(response.code).append("//").append(response.message).append("///")
        StringLogHelper.appendAndLog(builder, response.body, "xxx")
    }

    override fun onSuccess(response: Response2<String>) {
        Log.e("xxx", "writeeh2015<onSuccess>" + response.body)
        // org.json throws JSONException on a malformed body, and nothing here catches it.
        val root = JSONObject(response.body)
        // optInt yields 0 when "status" is missing, which falls through to the final else branch.
        val status = root.optInt("status")
        IntLogHelper.logFormatted(status, "<status>", "xxx")
        val msgObj = manager.handler.obtainMessage()
        if (status == 200) {
            // The inner object is parsed from a string field; a missing "message" gives an empty
            // string, which JSONObject rejects with an exception.
            val inner = JSONObject(root.optString("message"))
            // Success here is code 0, whereas the write callbacks require 200.
            if (inner.optInt("code") == 0) {
                // getString, unlike the opt calls, throws when "data" is absent.
                val tag = inner.getString("data")
                val parsed = LogHelper.logAndMeasure("<activedata>", tag, "xxx", tag, "data")
                if (parsed != 0) {
                    if (tag.startsWith("41")) {
                        var eobu = ""
                        // The suffix is empty unless the tag holds at least 26 characters; mac is
                        // then sent alone.
                        if (tag.length >= 26) eobu = tag.substring(18, 26).uppercase()
                        val eobu2 = eobu
                        val obuManager = manager
                        val mac0 = mac
                        Log.e("xxx", "<activeObu2>mac${mac0}mac3$eobu2")
                        Log.e("xxx", "<activeObu2>$mac0$eobu2")
                        try {
                            // The command is the device mac followed by the slice; ResultHandler
                            // mode 2 posts what=1111111 on success.
                            obuManager.bleClient.esamCommand(mac0 + eobu2, ResultHandler(obuManager, 2))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            obuManager.handler.obtainMessage().apply { obj = "标签异常" }.sendToTarget()
                        }
                        // Returning here skips the failure message below, so this path reports
                        // only through ResultHandler or the catch.
                        return
                    }
                    // Reached for a tag without the "41" prefix; status is 200 here, so the
                    // failure text is the same for all three inner rejections.
                    msgObj.apply { obj = "obu激活失败" + status }.sendToTarget()
                } else {
                    msgObj.apply { obj = "obu激活失败" + status }.sendToTarget()
                }
            } else {
                msgObj.apply { obj = "obu激活失败" + status }.sendToTarget()
            }
        } else {
            msgObj.apply { obj = "obu激活失败" + status }.sendToTarget()
        }
    }
}
