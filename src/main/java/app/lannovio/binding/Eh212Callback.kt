/*
 * Handles the server reply to the eh212 write: when both the outer status and the inner code are
 * 200 and the data starts with "41", an eight-character slice of the data is appended to a command
 * built from the activity's cardInfoHolder. That command is sent to the card and observed under
 * result code 13. Errors are logged, and a null response in onError ends in an exception.
 */
package app.lannovio.binding

import android.util.Log
import app.callbacks.StringLogHelper
import app.callbacks.LogHelper
import app.request.Response2
import cn.weldavik.e.btobu.lannovio.activity.LannovioOBUActivity
import ui.shape.corner.CornerTreatment
import java.util.Locale
import net.melsatia.BodyConverter
import org.json.JSONObject
import app.ble.TextBuilder

class Eh212Callback(
    @JvmField val activity: LannovioOBUActivity
) : BodyConverter() {

    override fun onError(response: Response2<String>?) {
        super.onError(response)
        val builder = TextBuilder.create("write15eh212<onError>")
        builder.append(response?.code).append("//").append(response?.message).append("///")
        StringLogHelper.appendAndLog(builder, response!!.body, "xxx")
    }

    override fun onSuccess(response: Response2<String>?) {
        Log.e("xxx", "write15eh212<onSuccess>" + response?.body)
        val rootObject = JSONObject(response?.body)
        val statusCode = rootObject.optInt("status")
        if (statusCode == 200) {
            val message = rootObject.optString("message")
            // The message value is itself a JSON string and is parsed again; a missing message
            // gives an empty string, which this parse rejects.
            val messageObject = JSONObject(message)
            if (messageObject.optInt("code") == 200) {
                // getString throws a JSONException when the inner object has no data field, so
                // such a reply ends this handler with an exception.
                val data = messageObject.getString("data")
                // Continues only when the length from LogHelper is not 0 and data starts with
                // "41".
                if (LogHelper.logAndMeasure("<data>", data, "xxx", data, "data") != 0 && data.startsWith("41")) {
                    val obuId = if (data.length >= 26) {
                        // Takes the 8 characters at indexes 18 to 25, upper-cased; data shorter
                        // than 26 characters gives an empty suffix, so only the built command is
                        // sent.
                        data.substring(18, 26).uppercase(Locale.getDefault())
                    } else {
                        ""
                    }
                    LiveDataBinder.observeResult(
                        activity,
                        13,
                        activity.obuViewModel.sendCardCommands(arrayOf(CornerTreatment(7).buildCardString(activity.cardInfoHolder) + obuId)),
                        activity
                    )
                }
            }
        }
    }
}
