/*
 * Handles the server's reply to a card write. An error reply logs the code, message and body, then
 * posts card-write failure text with the code. A success reply needs outer status 200, inner code
 * 200, a nonzero measured tag and a "41" prefix; it then sends a card command built from
 * manager.cardInfo plus a tag slice, answered by ResultHandler mode 5. Success replies that fail
 * any check post no message at all.
 */
package app.etc

import android.util.Log
import app.ble.TextBuilder
import app.callbacks.StringLogHelper
import ui.shape.corner.CornerTreatment
import app.callbacks.LogHelper
import net.melsatia.BodyConverter
import app.request.Response2
import org.json.JSONObject

class Write15Callback(private val manager: ObuManager) : BodyConverter() {
    override fun onError(response: Response2<String>) {
        super.onError(response)
        val builder = TextBuilder.create("write15eh212<onError>")
        builder.append(response.code).append("//").append(response.message).append("///")
        StringLogHelper.appendAndLog(builder, response.body, "xxx")
        manager.handler.obtainMessage().apply { obj = "<写卡15失败>" + response.code }.sendToTarget()
    }

    override fun onSuccess(response: Response2<String>) {
        Log.e("xxx", "write15eh212<onSuccess>" + response.body)
        // A malformed body makes JSONObject throw, uncaught here.
        val root = JSONObject(response.body)
        if (root.optInt("status") == 200) {
            val inner = JSONObject(root.optString("message"))
            if (inner.optInt("code") == 200) {
                val tag = inner.getString("data")
                val parsed = LogHelper.logAndMeasure("<data>", tag, "xxx", tag, "data")
                if (parsed != 0) {
                    if (tag.startsWith("41")) {
                        // A tag of fewer than 26 characters adds an empty suffix, so the command
                        // carries the prefix alone.
                        val str = if (tag.length >= 26) tag.substring(18, 26).uppercase() else ""
                        // Uses whatever manager.cardInfo holds, either data from a prior mode-0
                        // read or the empty holder created with the manager; cardCommand
                        // exceptions are not caught.
                        manager.bleClient.cardCommand(CornerTreatment(7).buildCardString(manager.cardInfo) + str, ResultHandler(manager, 5))
                    }
                }
            }
        }
    }
}
