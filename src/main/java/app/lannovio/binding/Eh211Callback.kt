/*
 * Handles the server reply to the eh211 write: a successful reply whose inner data starts with
 * "41" has its tail appended to a card command, and the two resulting commands are sent to the
 * card and observed under result code 12. Failures are only logged.
 */
package app.lannovio.binding

import android.util.Log
import app.ble.TextBuilder
import app.callbacks.StringLogHelper
import app.request.Response2
import cn.weldavik.e.btobu.lannovio.activity.LannovioOBUActivity
import java.util.Locale
import net.melsatia.BodyConverter
import org.json.JSONObject

class Eh211Callback(
    @JvmField val activity: LannovioOBUActivity
) : BodyConverter() {

    override fun onError(response: Response2<String>?) {
        super.onError(response)
        val builder = TextBuilder.create("write15eh211<onError>")
        builder.append(response?.code).append("//").append(response?.message).append("///")
        // The !! makes a null response throw here, after the code and message have been appended
        // to the log text.
        StringLogHelper.appendAndLog(builder, response!!.body, "xxx")
    }

    override fun onSuccess(response: Response2<String>?) {
        Log.e("xxx", "write15eh211<onSuccess>" + response?.body)
        val rootObject = JSONObject(response?.body)
        val statusCode = rootObject.optInt("status")
        if (statusCode == 200) {
            val message = rootObject.optString("message")
            // The message field holds JSON as a string, so it is parsed a second time before its
            // code is read.
            val messageObject = JSONObject(message)
            if (messageObject.optInt("code") == 200) {
                val data = messageObject.getString("data")
                if (data.isNotEmpty() && data.startsWith("41")) {
                    val st = if (data.length >= 22) {
                        // Keeps everything from index 22 on; a 38-character data string yields 16
                        // characters. Data shorter than 22 characters adds nothing to the command.
                        data.substring(22).uppercase(Locale.getDefault())
                    } else {
                        ""
                    }
                    // The first command carries the extracted tail; the second is fixed and takes
                    // nothing from the reply.
                    LiveDataBinder.observeResult(
                        activity,
                        12,
                        activity.obuViewModel.sendCardCommands(arrayOf("0082000108" + st, "0084000004")),
                        activity
                    )
                }
            }
        }
    }
}
