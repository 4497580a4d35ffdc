/*
 * Handles the gateway reply to activateObu. It checks the outer status and the inner code, which
 * here must be 0, then appends eight characters of the returned data to apduHeader. It sends the
 * result as one OBU command. A successful send posts what 1111111 so the handler can tell
 * activation succeeded. Every failing check posts a failure text, unlike the card callbacks, which
 * drop such replies.
 */
package app.etc.obu

import android.util.Log
import net.melsatia.BodyConverter
import org.json.JSONObject
import app.request.Response2

class ObuActivateCallback(val manager: EtcCardManager, val apduHeader: String) : BodyConverter() {

    override fun onError(d: Response2<String>?) {
        super.onError(d)
        var msg = manager.handler.obtainMessage()
        // d!! throws on a null response before anything is logged.
        msg.obj = "obu激活失败" + d!!.code
        msg.sendToTarget()

        val builder = StringBuilder()
        builder.append("writeeh2015<onError>")
        builder.append(d.code).append("//").append(d.message).append("///")
        builder.append(d.body)
        Log.e("xxx", builder.toString())
    }

    override fun onSuccess(d: Response2<String>?) {
        // This message serves only the failure branches; the send result goes in msg2.
        var msg = manager.handler.obtainMessage()
        Log.e("xxx", "writeeh2015<onSuccess>${d?.body}")
        val resultObj = JSONObject(d?.body)
        val status = resultObj.optInt("status")
        if (status == 200) {//请求成功
            val content = resultObj.optString("message")
            val contentObj = JSONObject(content)
            val code = contentObj.optInt("code")
            if (code == 0) {
                val data = contentObj.getString("data")
                Log.e("xxx", "<data>$data")
                if (data.isNotEmpty()) {
                    if (data.startsWith("41")) {
                        var response = ""
                        // Characters 18 to 25, upper-cased. Data shorter than 26 sends apduHeader
                        // alone.
                        if (data.length >= 26) {
                            response = data.substring(18, 26)
                            response = response.uppercase()
                        }
                        val send = manager.bluetooth.sendObuCommands(
                                apduHeader + response
                        )
                        val msg2 = manager.handler.obtainMessage()
                        if (send.code == 0) {
                            val sendData = send.data as Array<String>
                            msg2.obj = "obu通道指令执行成功：\n                        \"<obu激活成功>\"" + sendData[0] +
                                    "\n                        "
                            Log.e("xxx", "<obu激活成功>" + sendData[0])
                            // Distinct what value that marks successful activation for the
                            // handler.
                            msg2.what = 1111111
                        } else {
                            msg2.obj = "卡片通道指令执行失败<obu激活失败>：" + "errorCode：" + send.code + "  msg：" + send

                        }
                        msg2.sendToTarget()
                    } else {
                        msg.obj = "obu激活失败"
                        msg.sendToTarget()
                    }
                } else {
                    msg.obj = "obu激活失败"
                    msg.sendToTarget()
                }
            } else {
                // Appends status rather than code, and status is 200 on this path.
                msg.obj = "obu激活失败" + status
                msg.sendToTarget()
            }
        } else {
            msg.obj = "obu激活失败" + status
            msg.sendToTarget()
        }
    }
}
