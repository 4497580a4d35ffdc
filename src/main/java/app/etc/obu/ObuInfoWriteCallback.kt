/*
 * Handles a gateway reply whose data is written as OBU system information. It checks outer status
 * 200 and inner code 200, then appends eight characters of the returned data to apduHeader. It
 * sends the result as one OBU command and posts success or failure to manager.handler. Replies
 * failing a check are dropped without a message.
 */
package app.etc.obu

import android.util.Log
import net.melsatia.BodyConverter
import org.json.JSONObject
import app.request.Response2

class ObuInfoWriteCallback(val manager: EtcCardManager, val apduHeader: String) : BodyConverter() {

    override fun onError(d: Response2<String>?) {
        super.onError(d)
        // The same builder text is both logged and shown, so the response body reaches the user
        // too.
        val builder = StringBuilder("writeeh2015<onError>")
        builder.append(d!!.code).append("//").append(d.message).append("///")
        builder.append(d.body)
        Log.e("xxx", builder.toString())
        val msg = manager.handler.obtainMessage()
        msg.obj = "<写obu系统信息失败>" + builder.toString()
        msg.sendToTarget()
    }

    override fun onSuccess(d: Response2<String>?) {
        Log.e("xxx", "writeeh2015<onSuccess>${d?.body}")
        val resultObj = JSONObject(d?.body)
        val status = resultObj.optInt("status")
        if (status == 200) {//请求成功
            val content = resultObj.optString("message")
            val contentObj = JSONObject(content)
            // Unlike ObuActivateCallback, success here requires code 200, not 0.
            val code = contentObj.optInt("code")
            if (code == 200) {
                val data = contentObj.getString("data")
                Log.e("xxx", "<data>$data")
                if (data.isNotEmpty()) {
                    if (data.startsWith("41")) {
                        var response = ""
                        // Takes characters 18 to 25, so shorter data sends apduHeader with no
                        // suffix.
                        if (data.length >= 26) {
                            response = data.substring(18, 26)
                            response = response.uppercase()
                        }
                        val send = manager.bluetooth.sendObuCommands(
                                apduHeader + response
                        )
                        val msg = manager.handler.obtainMessage()
                        if (send.code == 0) {
                            // Only the first reply string is read and shown.
                            val sendData = send.data as Array<String>
                            msg.obj = "obu通道指令执行成功：\n                        \"<写obu系统信息成功>\"" + sendData[0] +
                                    "\n                        "
                            Log.e("xxx", "<写obu系统信息成功>" + sendData[0])
                        } else {
                            msg.obj = "卡片通道指令执行失败：" + "errorCode：" + send.code + "  msg：" + send
                        }
                        msg.sendToTarget()
                    }
                }
            }
        }
    }

}
