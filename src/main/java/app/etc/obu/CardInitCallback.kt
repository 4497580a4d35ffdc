/*
 * Handles the gateway reply to the card's first request. On success it unwraps a nested JSON
 * envelope and sends part of the returned hex data to the card over Bluetooth, together with a
 * second command. It then builds and posts a follow-up request whose reply goes to
 * CardMacWriteCallback. Results are posted as Messages on manager.handler, so the handler's thread
 * does the display. Replies that fail any nested check are dropped without a message.
 */
package app.etc.obu

import android.util.Log
import net.melsatia.BodyConverter
import app.callbacks.JsonTimestampHelper
import app.callbacks.RequestHelper
import org.json.JSONObject
import app.request.Response2

class CardInitCallback(val manager: EtcCardManager) : BodyConverter() {

    /**
     * Logs the code, message and body, then posts a failure text. d is dereferenced with !!, so a
     * null response throws here, after super.onError has already run.
     */
    override fun onError(d: Response2<String>?) {
        super.onError(d)
        val builder = StringBuilder("write15eh211<onError>")
        builder.append(d!!.code).append("//").append(d.message).append("///")
        builder.append(d.body)
        Log.e("xxx", builder.toString())
        val msg = manager.handler.obtainMessage()
        msg.obj = "卡片通道指令执行失败：" + "errorCode：" + d.code + "  msg：" + d.message
        msg.sendToTarget()
    }

    override fun onSuccess(d: Response2<String>?) {
        Log.e("xxx", "write15eh211<onSuccess>${d?.body}")
        // A body that isn't JSON throws JSONException. The body is expected to hold status and a
        // message field that is itself a JSON string.
        val resultObj = JSONObject(d?.body)
        val status = resultObj.optInt("status")
        if (status == 200) {//请求成功
            val content = resultObj.optString("message")
            // message is a second JSON document stored as a string and parsed again. optString
            // gives "" when it is missing, and parsing "" throws.
            val contentObj = JSONObject(content)
            val code = contentObj.optInt("code")
            if (code == 200) {
                // getString throws if data is absent, unlike the opt calls above.
                val data = contentObj.getString("data")
                if (data.isNotEmpty()) {
                    if (data.startsWith("41")) {
                        var response = ""
                        // Drops the first 22 characters and upper-cases the rest, so 30-character
                        // data yields its last 8 characters. Data shorter than 22 leaves response
                        // empty, and only the fixed prefix is sent.
                        if (data.length >= 22) {
                            response = data.substring(22)
                            response = response.uppercase()
                        }
                        // Both commands go in one call. sendData[0] and sendData[1] are read as
                        // their replies, in this order.
                        val send = manager.bluetooth.sendCardCommands("0082000108$response", "0084000004")
                        val msg = manager.handler.obtainMessage()
                        if (send.code == 0) {
                            val sendData = send.data as Array<String>
                            msg.obj = "卡片通道指令执行成功：\n                        \"<卡片外部认证>\"" + sendData[0] +
                                    "\n                        \"<取4位随机数>\"" + sendData[1] +
                                    "\n                        "
                            Log.e("xxx", "<卡片外部认证>" + sendData[0])
                            Log.e("xxx", "<取4位随机数>" + sendData[1])
                            var initMAC = sendData[1]
                            // Right-pads the second reply with '0' to 16 characters, so "1A2B3C4D"
                            // becomes "1A2B3C4D00000000". Longer replies are kept as they are.
                            if (initMAC.length < 16) {
                                while (initMAC.length < 16) {
                                    initMAC = initMAC + "0"
                                }
                            }
                            Log.e("xxx", "<initMac>$initMAC")
                            val mac = ui.shape.corner.CornerTreatment(7).buildCardString(manager.macKey)
                            Log.e("xxx", "<mac>$mac")
                            val head = JSONObject()
                            head.put("channel", "20eh12")
                            // The object returned here receives the request fields and is passed
                            // as the "body" argument below, while head carries channel.
                            val body = JsonTimestampHelper.putTimestamp(head, "timestamp", "type", "post")
                            body.put("degree", "01")
                            body.put("cardID", manager.macKey.cardId)
                            body.put("initMAC", initMAC)
                            // Byte count of mac in hex (two hex characters per byte), left-padded
                            // to four digits. A 16-character mac gives 8, then "8", then "0008".
                            var macLength = Integer.toHexString(mac.length / 2)
                            if (macLength.length < 4) {
                                while (macLength.length < 4) {
                                    macLength = "0" + macLength
                                }
                            }
                            body.put("macLength", macLength)
                            body.put("mac", mac)
                            val json = JSONObject()
                            json.put("head", head)
                            // The reply is handled by CardMacWriteCallback, which continues with
                            // the card write.
                            RequestHelper.createRequest(
                                    json, "body", body, "<get3MACjson>", json, "xxx",
                                    "http://203.0.113.10:8888/gateway/api/service/",
                                    json
                            ).execute(CardMacWriteCallback(manager))
                        } else {
                            msg.obj = "卡片通道指令执行失败：" + "errorCode：" + send.code + "  msg：" + send
                        }
                        // Posted in both branches. The request above is issued only when the card
                        // commands succeeded.
                        msg.sendToTarget()
                    }
                }
            }
        }
    }
}
