/*
 * Handles the reply to a request for writing OBU system information. After the two-layer JSON
 * checks (both codes 200, data starting with "41"), it appends 8 hex digits of the data to the MAC
 * it was built with and sends the hex as one APDU on reader channel 1. The success or failure text
 * goes to the controller's handler. Any other reply, and every HTTP error, is only logged, under
 * tags that read writeeh2015.
 */
package obu2

import android.util.Log
import apdu.ApduCommand
import net.melsatia.BodyConverter
import app.request.Response2
import org.json.JSONObject
import hexutil.HexUtils as HexUtil
import java.util.Locale

class WriteObuInfoCallback(val controller: ObuController, val mac: String) : BodyConverter() {
    /**
     * Logs only; the handler gets no message.
     */
    override fun onError(response: Response2<String>) {
        super.onError(response)
        val sb = StringBuilder()
        sb.append("writeeh2015<onError>")
            .append(response.code).append("//").append(response.message).append("///")
        sb.append(response.body)
        Log.e("xxx", sb.toString())
    }

    override fun onSuccess(response: Response2<String>?) {


        Log.e("xxx", "writeeh2015<onSuccess>" + response?.body)

        val json = JSONObject(response?.body)
        val status = json.optInt("status")
        if (status == 200) {

            val msg_ = json.optString("message")
            val json_ = JSONObject(msg_)
            val msgCode = json_.optInt("code")
            // The inner code must be 200 here, while WriteEh2015Callback expects 0.
            if (msgCode == 200) {

                val data = json_.getString("data")

                Log.e("xxx", "<data>" + data)
                if (data.isNotEmpty() && data.startsWith("41")) {

                    var mac2 = ""
                    if (data.length >= 26) {
                        // Data of 26 or more characters gives indexes 18 to 25. mac2 stays empty
                        // when data is shorter, so only mac is sent.
                        mac2 = data.substring(18, 26).uppercase(Locale.getDefault())
                    }
                    // The message is obtained only after the checks pass, so the handler hears
                    // nothing when they fail.
                    val m = controller.handler.obtainMessage()
                    val mac_ = mac + mac2
                    val commandList = arrayOf(
                        ApduCommand(HexUtil.hexToBytes(mac_), true),
                    )
                    // Uses channel 1, as ObuController does for its OBU commands.
                    val ret = controller.reader.transmit(1, commandList)


                    if (ret == 0) {
                        val sb = StringBuilder()
                        sb.append("obu通道指令执行成功：\n                        \"<写obu系统信息成功>\"")
                        sb.append(commandList[0].status).append("<???>")
                            .append(HexUtil.bytesToHex(commandList[0].command)).append("<///>")
                        // The success report is the header, status, command hex and trimmed
                        // response hex.
                        m.obj = sb.append(
                            (HexUtil.bytesToHex(commandList[0].response) + "\n                        ").trimIndent()
                        ).toString()

                        sb.clear()
                        sb.append("<写obu系统信息成功>")
                            .append(commandList[0].status)
                            .append("<???>")
                            .append(HexUtil.bytesToHex(commandList[0].command))
                            .append("<///>")
                            .append(HexUtil.bytesToHex(commandList[0].response))
                        Log.e("xxx", sb.toString())
                    } else {
                        m.obj = "卡片通道指令执行失败"
                    }

                    m.sendToTarget()
                }



            }



        }



    }
}
