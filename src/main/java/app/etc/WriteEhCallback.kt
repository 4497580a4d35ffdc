package app.etc

import android.util.Log
import app.callbacks.StringLogHelper
import app.etc.obu.DataChecker
import app.etc.obu.JsonHelper
import app.etc.obu.ResponseLogger
import app.etc.obu.StringHelper
import app.etc.obu.TextSlicer
import app.ble.TextBuilder
import net.melsatia.BodyConverter
import org.json.JSONObject

class WriteEhCallback(private val manager: ObuManager, private val mac: String) : BodyConverter() {
    override fun onError(response: response.Response<String>) {
        super.onError(response)
        val builder = TextBuilder.create("writeeh2015<onError>")
        ResponseLogger.log(response, builder, "//", "///")
        StringLogHelper.appendAndLog(builder, response.body, "xxx")
    }

    override fun onSuccess(response: response.Response<String>) {
        Log.e("xxx", "writeeh2015<onSuccess>" + response.body)
        val root = JSONObject(response.body)
        // Throws JSONException on a non-JSON body; a failed check at any level sends nothing to
        // the handler.
        if (root.optInt("status") == 200) {
            val inner = JSONObject(root.optString("message"))
            if (JsonHelper.getInt(inner, "code", "code") == 200) {
                val tag = inner.getString("data")
                val parsed = DataChecker.check("<data>", tag, "xxx", tag, "data", tag, "str")
                if (parsed != 0) {
                    // Only a tag that passes the "41" check leads to a BLE command.
                    if (StringHelper.startsWith(tag, "41", false, 2)) {
                        // A tag of 16 characters or fewer gives an empty suffix, so mac is sent
                        // alone.
                        val str = if (tag.length > 16) TextSlicer.slice(
                            tag, 18, 26, "this as java.lang.String\u2026ing(startIndex, endIndex)",
                            "this as java.lang.String).toUpperCase()"
                        ) else ""
                        // Result mode 4 reports the system-info write.
                        manager.bleClient.esamCommand2(mac + str, ResultHandler(manager, 4))
                    }
                }
            }
        }
    }
}
