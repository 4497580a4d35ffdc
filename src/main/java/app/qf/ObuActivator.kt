/*
 * Runs OBU activation outside an activity. It owns a BluetoothObuReader bound to the system
 * Bluetooth adapter, plus CardInfoHolder and ObuInfo holders that the callbacks and activate read.
 * activate sends three fixed commands in sequence, builds a signed request from the last reply and
 * posts it to the gateway. ActivateObuHandlerCallback then reports back through handler.
 * readCardInfo and scanDevices each start ObuConnectTask on a new thread, with mode 0 or 2.
 */
package app.qf

import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Handler
import android.util.Log
import app.callbacks.JsonTimestampHelper
import app.callbacks.RequestHelper
import sign.Signer
import com.alvebex.bdqf.etc.obulib.BluetoothObuReader
import obu.model.CardInfoHolder
import obu.model.ObuInfo
import org.json.JSONObject

class ObuActivator(context: Context, @JvmField val handler: Handler) {

    /**
     * If the system Bluetooth service is unavailable, the reader's adapter is not set here.
     */
    @JvmField val obuClient =
        BluetoothObuReader(context, true).also {
            (it.context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.also { manager ->
                it.adapter = manager.adapter
            }
        }

    @JvmField val cardInfo = CardInfoHolder()

    @JvmField val obuInfo = ObuInfo()

    /**
     * Each failed step posts "obu发行异常" once. The success path returns before that post, so the
     * result arrives through the callback instead.
     */
    fun activate() {
        Log.e("xxx", "<activeObu1>")
        val msg = handler.obtainMessage()

        val obuETCROOT = obuClient.transmitApdu("00A4000002DF01")
        Log.e("xxx", "<obuetcroot>$obuETCROOT")
        // Each command must return a non-empty reply before the next one is sent; an empty reply
        // stops the sequence.
        if (obuETCROOT.isNotEmpty()) {
            val obuCDROOT = obuClient.transmitApdu("00A40000023F00")
            Log.e("xxx", "<obucdroot>$obuCDROOT")
            if (obuCDROOT.isNotEmpty()) {
                val obuRandomS = obuClient.transmitApdu("0084000004")
                Log.e("xxx", "<oburandom4>$obuRandomS")
                // The first eight reply characters are padded with '0' to sixteen: "1A2B3C4D"
                // becomes "1A2B3C4D00000000". A reply shorter than eight characters counts as
                // failure.
                if (obuRandomS.length >= 8) {
                    val initMAC1 = obuRandomS.substring(0, 8).padEnd(16, '0')
                    Log.e("xxx", "<get3MACACTIVEOBU>")
                    val head = JSONObject().apply {
                        put("method", "40.3.15")
                    }

                    val body = JsonTimestampHelper.putTimestamp(head, "timestamp", "type", "post").apply {

                        put("degree", "00")
                        put("obuID", obuInfo.obuId)
                        put("initMAC", initMAC1)
                        // Integer.toHexString(6) gives "6", which is padded to "0006".
                        val initMACLengthTemp = Integer.toHexString(6).padStart(4, '0') // 十六进制
                        put("macLength", initMACLengthTemp)

                        val initMACTemp = "04D6811A0501"
                        put("mac", initMACTemp)

                        put("nonceStr", Signer.forKey("&key=SIGN_KEY_PLACEHOLDER").nonce(32))

                        // Signs the body's JSON text as it stands, nonceStr included. Fields added
                        // after this line would not be covered by the signature.
                        put("sign", Signer.forKey("&key=SIGN_KEY_PLACEHOLDER").sign(toString()))
                    }

                    val request = JSONObject().apply {
                        put("head", head)
                    }
                    // The callback receives the same mac string that went into the body and
                    // prefixes it to the eight characters it takes from the reply.
                    RequestHelper.createRequest(
                        request,
                        "body",
                        body,
                        "<eh2015json>",
                        request,
                        "xxx",
                        "http://203.0.113.10:8888/gateway/api/service/",
                        request
                    ).execute(ActivateObuHandlerCallback(this, "04D6811A0501"))
                    return
                } else msg.obj = "obu发行异常"
            } else msg.obj = "obu发行异常"
        } else msg.obj = "obu发行异常"

        msg.sendToTarget()
    }

    fun readCardInfo(){
        // Each call starts a fresh thread; nothing orders these threads against each other or
        // against activate.
        Thread(ObuConnectTask(this, 0)).start()
    }

    fun scanDevices(){
        Thread(ObuConnectTask(this, 2)).start()
    }
}
