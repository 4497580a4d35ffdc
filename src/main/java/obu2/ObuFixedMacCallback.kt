/*
 * Turns the gateway's reply into one OBU command and reports the outcome on screen. onSuccess
 * unwraps the outer JSON and the inner JSON, builds the command from [mac] and part of data, and
 * sends it through activity.obuSdk. Both handlers write activity.message and then copy it into
 * tv_show.
 */
package obu2

import android.util.Log
import android.widget.TextView
import apdu.ApduCommand
import app.request.Response2
import cn.weldavik.e.R
import cn.weldavik.e.btobu.watchdata.WatchdataOBUActivity
import hexutil.HexUtils
import net.melsatia.BodyConverter
import org.json.JSONObject
import java.util.Locale

/**
 * The watchdata test screen's "activate": on the gateway's MAC (inner code 200, data starting with
 * "41") sends [mac] + data[18,26] to the OBU and shows the outcome in tv_show.
 */
class ObuFixedMacCallback(val activity: WatchdataOBUActivity, val mac: String) : BodyConverter() {
    override fun onError(response: Response2<String>) {
        super.onError(response)
        // A transport failure is also shown on screen, with the response code appended.
        activity.message = "obu激活失败" + response.code
        activity.findViewById<TextView>(R.id.tv_show).text = activity.message
        Log.e("xxx", "writeeh2015<onError>" + response.code + "//" + response.message + "///" + response.body)
    }

    override fun onSuccess(response: Response2<String>?) {
        Log.e("xxx", "writeeh2015<onSuccess>" + response?.body)
        val json = JSONObject(response?.body)
        val status = json.optInt("status")
        // message holds a second JSON document as text. With any other status, data stays empty
        // and the else branch reports the outer status.
        val inner = if (status == 200) JSONObject(json.optString("message")) else null
        val data = if (inner != null && inner.optInt("code") == 200) inner.getString("data") else ""
        activity.message = if (data.startsWith("41")) {
            // Takes characters 18 to 25 of data: for a 30-character data these 8 are appended
            // upper-cased. When data is shorter than 26, nothing is appended and the command is
            // [mac] alone.
            val mac2 = if (data.length >= 26) data.substring(18, 26).uppercase(Locale.getDefault()) else ""
            val commandList = arrayOf(ApduCommand(HexUtils.hexToBytes(mac + mac2), true))
            val ret = activity.obuSdk.transmit(1, commandList)
            if (ret == 0) "激活成功$ret" else "激活失败$ret"
        } else {
            "obu激活失败$status"
        }
        Log.e("xxx", activity.message.toString())
        activity.findViewById<TextView>(R.id.tv_show).text = activity.message
    }
}
