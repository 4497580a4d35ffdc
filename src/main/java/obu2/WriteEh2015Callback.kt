/*
 * Completes OBU activation from the reply to the request that ObuController.runCardCommands posts.
 * It checks the two-layer JSON, appends 8 hex digits from the returned data to the MAC it was
 * given, and sends the combined hex as one APDU on reader channel 1. Each branch of those checks
 * reports to the controller's handler, with what = 1111111 marking a successful write. Unlike the
 * other write callbacks, it also reports from onError and expects an inner code of 0.
 */
package obu2

import android.util.Log
import apdu.ApduCommand
import net.melsatia.BodyConverter
import app.request.Response2
import org.json.JSONObject
import hexutil.HexUtils as HexUtil
import java.util.Locale

class WriteEh2015Callback(val controller: ObuController, val mac: String) : BodyConverter() {
    /**
     * Sends the HTTP code to the handler as a failure text, then logs the details.
     */
    override fun onError(response: Response2<String>) {
        super.onError(response)
        var m = controller.handler.obtainMessage()
        m.obj = "obu激活失败" + response.code
        m.sendToTarget()

        val sb = StringBuilder()
        sb.append("writeeh2015<onError>")
            .append(response.code).append("//").append(response.message).append("///")
        sb.append(response.body)
        Log.e("xxx", sb.toString())
    }

    override fun onSuccess(response: Response2<String>?) {
        val m = controller.handler.obtainMessage()

        Log.e("xxx", "writeeh2015<onSuccess>" + response?.body)

        val json = JSONObject(response?.body)
        val status = json.optInt("status")
        if (status == 200) {

            val msg_ = json.optString("message")
            val json_ = JSONObject(msg_)
            val msgCode = json_.optInt("code")
            // Success here is an inner code of 0, not 200 as in the other callbacks.
            if (msgCode == 0) {

                val data = json_.getString("data")

                Log.e("xxx", "<data>" + data)
                if (data.isNotEmpty() && data.startsWith("41")) {


                    var mac2 = ""
                    // Characters 18 to 25 of data become the second MAC part. With mac
                    // "04D6811A0501" and an 8-digit mac2, the command is 20 hex digits, which is
                    // 10 bytes. Shorter data sends mac alone.
                    if (data.length >= 26) {
                        mac2 = data.substring(18, 26).uppercase(Locale.getDefault())
                    }
                    val mac_ = mac + mac2

                    Log.e("xxx", "<mac>" + mac + "\u300amac3\u300b" + mac2)

                    val commandList = arrayOf(
                        ApduCommand(HexUtil.hexToBytes(mac_), true),
                    )
                    // Uses channel 1, as ObuController.runCardCommands does.
                    val ret = controller.reader.transmit(1, commandList)

                    // Logs the command and response hex, then their lengths in hex digits.
                    var sb_ = StringBuilder()
                    sb_.append("rapdu11》").append(HexUtil.bytesToHex(commandList[0].command))
                        .append("《rapdu222》").append(HexUtil.bytesToHex(commandList[0].response))
                    Log.e("xxx", sb_.toString())
                    sb_ = StringBuilder()
                    sb_.append("rapdu_len11》")
                        .append(HexUtil.bytesToHex(commandList[0].command).length).append("《rapdu_len222》").append(
                            HexUtil.bytesToHex(commandList[0].response).length,
                        )
                    Log.e("xxx", sb_.toString())

                    // This new local m hides the outer one, which only the failure branches below
                    // use.
                    val m = controller.handler.obtainMessage()
                    if (ret == 0) {

                        Log.e("xxx", "激活成功" + ret)
                        m.obj = "激活成功" + ret
                        // what = 1111111 marks activation success for the handler.
                        m.what = 1111111
                    } else {
                        Log.e("xxx", "激活失败" + ret)
                        ///写卡操作失败
                        m.obj = "激活失败" + ret

                    }
                    m.sendToTarget()


                } else {
                    // The text carries the outer status, so in this branch and the next it always
                    // reads 200.
                    m.obj = "obu激活失败" + status
                    m.sendToTarget()
                }

            } else {
                m.obj = "obu激活失败" + status
                m.sendToTarget()
            }


        } else {
            // Reached when the outer status is not 200, including 0 when the field is missing,
            // since optInt defaults to 0.
            m.obj = "obu激活失败" + status
            m.sendToTarget()
        }

    }
}
