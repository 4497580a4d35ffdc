package app.etc

import android.util.Log
import app.ble.TextBuilder
import app.callbacks.StringLogHelper
import app.etc.obu.DataChecker
import app.etc.obu.JsonHelper
import app.etc.obu.ResponseLogger
import app.etc.obu.StringHelper
import app.etc.obu.TextSlicer
import net.melsatia.BodyConverter
import org.json.JSONObject

class Write15Callback(private val manager: ObuManager) : BodyConverter() {
    override fun onError(response: response.Response<String>) {
        super.onError(response)
        val builder = TextBuilder.create("write15eh212<onError>")
        ResponseLogger.log(response, builder, "//", "///")
        StringLogHelper.appendAndLog(builder, response.body, "xxx")
    }

    override fun onSuccess(response: response.Response<String>) {
        Log.e("xxx", "write15eh212<onSuccess>" + response.body)
        // Throws JSONException if the body is not JSON; "message" holds a second JSON document as
        // a string.
        val root = JSONObject(response.body)
        if (root.optInt("status") == 200) {
            val inner = JSONObject(root.optString("message"))
            // This flow expects code 200 in the inner object, while activation expects 0.
            if (JsonHelper.getInt(inner, "code", "code") == 200) {
                val tag = inner.getString("data")
                val parsed = DataChecker.check("<data>", tag, "xxx", tag, "data", tag, "str")
                if (parsed != 0) {
                    // Acts only on a tag that passes the "41" check; every other outcome in this
                    // method sends nothing to the handler.
                    if (StringHelper.startsWith(tag, "41", false, 2)) {
                        // A tag of 16 characters or fewer adds an empty suffix, so the command
                        // carries the prefix alone.
                        val str = if (tag.length > 16) TextSlicer.slice(
                            tag, 18, 26, "this as java.lang.String\u2026ing(startIndex, endIndex)",
                            "this as java.lang.String).toUpperCase()"
                        ) else ""
                        // Mode 5 takes ResultHandler's default branch, which reports the
                        // card-write result.
                        manager.bleClient.cardCommand(o5.e_2(7).N(manager.cardInfo) + str, ResultHandler(manager, 5))
                    }
                }
            }
        }
    }
}
