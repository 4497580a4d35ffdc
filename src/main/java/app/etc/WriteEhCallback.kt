/*
 * Handles the server's reply to an OBU system-info write. An error reply logs the code, message
 * and body and posts write-failure text with the code. A success reply must have outer status 200,
 * inner code 200, a nonzero measured tag and a "41" prefix, and only then sends mac plus a tag
 * slice as an ESAM command answered by ResultHandler mode 4. Any other success reply is silently
 * ignored.
 */
package app.etc

import android.util.Log
import app.callbacks.StringLogHelper
import app.callbacks.LogHelper
import app.ble.TextBuilder
import net.melsatia.BodyConverter
import app.request.Response2
import org.json.JSONObject

class WriteEhCallback(private val manager: ObuManager, private val mac: String) : BodyConverter() {
    override fun onError(response: Response2<String>) {
        super.onError(response)
        val builder = TextBuilder.create("writeeh2015<onError>")
        builder.append(response.code).append("//").append(response.message).append("///")
        StringLogHelper.appendAndLog(builder, response.body, "xxx")
        manager.handler.obtainMessage().apply { obj = "<写obu系统信息失败>" + response.code }.sendToTarget()
    }

    override fun onSuccess(response: Response2<String>) {
        Log.e("xxx", "writeeh2015<onSuccess>" + response.body)
        // A malformed body makes JSONObject throw, and nothing here catches it.
        val root = JSONObject(response.body)
        if (root.optInt("status") == 200) {
            val inner = JSONObject(root.optString("message"))
            if (inner.optInt("code") == 200) {
                val tag = inner.getString("data")
                val parsed = LogHelper.logAndMeasure("<data>", tag, "xxx", tag, "data")
                if (parsed != 0) {
                    if (tag.startsWith("41")) {
                        // A tag of fewer than 26 characters gives an empty suffix, so mac is sent
                        // alone.
                        val str = if (tag.length >= 26) tag.substring(18, 26).uppercase() else ""
                        // Exceptions from esamCommand are not caught here and propagate out of
                        // onSuccess.
                        manager.bleClient.esamCommand(mac + str, ResultHandler(manager, 4))
                    }
                }
            }
        }
    }
}
