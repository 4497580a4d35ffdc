/*
 * Handles the gateway's reply to writing OBU system info. Outer status, inner code and data prefix
 * are checked in turn, and a failed check returns with nothing shown. Only data starting with "41"
 * leads to one command, built from [mac] and data[18,26] and sent through activity.obuSdk, and its
 * outcome is shown in tv_show.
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
 * The watchdata test screen's "write OBU system info": on the gateway's MAC (inner code 200, data
 * starting with "41") sends [mac] + data[18,26] to the OBU and shows the outcome in tv_show.
 */
class ObuMacCallback(val activity: WatchdataOBUActivity, val mac: String) : BodyConverter() {
    /**
     * Only logs; activity.message and tv_show stay as they were.
     */
    override fun onError(response: Response2<String>) {
        super.onError(response)
        Log.e("xxx", "writeeh2015<onError>" + response.code + "//" + response.message + "///" + response.body)
    }

    override fun onSuccess(response: Response2<String>?) {
        Log.e("xxx", "writeeh2015<onSuccess>" + response?.body)
        val json = JSONObject(response?.body)
        if (json.optInt("status") != 200) return
        val inner = JSONObject(json.optString("message"))
        if (inner.optInt("code") != 200) return
        val data = inner.getString("data")
        if (data.isEmpty() || !data.startsWith("41")) return
        // When data is shorter than 26 characters, mac2 is empty and only [mac] is sent.
        val mac2 = if (data.length >= 26) data.substring(18, 26).uppercase(Locale.getDefault()) else ""
        val commandList = arrayOf(ApduCommand(HexUtils.hexToBytes(mac + mac2), true))
        val ret = activity.obuSdk.transmit(1, commandList)
        // After transmit, the success text reports commandList[0]'s status, its command hex and
        // the OBU's response hex.
        activity.message = if (ret == 0) {
            "obu通道指令执行成功：<写obu系统信息成功>" + commandList[0].status + "<???>" +
                    HexUtils.bytesToHex(commandList[0].command) + "<///>" + HexUtils.bytesToHex(commandList[0].response)
        } else {
            "卡片通道指令执行失败"
        }
        Log.e("xxx", activity.message.toString())
        activity.findViewById<TextView>(R.id.tv_show).text = activity.message
    }
}
