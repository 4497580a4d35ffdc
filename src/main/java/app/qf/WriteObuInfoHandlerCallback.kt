package app.qf

import android.util.Log
import app.ble.TextBuilder
import app.callbacks.StringLogHelper
import app.etc.obu.ObuJsonReader
import app.etc.obu.ObuLogger
import app.etc.obu.ObuValueChecker
import org.json.JSONObject
import java.util.Locale

class WriteObuInfoHandlerCallback(
    private val activator: ObuActivator,
    private val mac: String?,
) : i6.c_2() {

    override fun b(response: o6.d_2<String>) {
        super.b(response)
        val logStr = TextBuilder.create("writeeh2015<onError>").apply {
            ObuLogger.logError(response, this, "//", "///")
        }
        StringLogHelper.appendAndLog(logStr, response.a, "xxx")
    }

    override fun c(response: o6.d_2<String>?) {

        Log.e("xxx", "writeeh2015<onSuccess>" + response?.a)

        JSONObject(response?.a).takeIf { it.optInt("status") == 200 }?.also { baseResDataJson ->

            JSONObject(baseResDataJson.optString("message"))
                .takeIf { ObuJsonReader.readInt(it, "code", "code") == 200 }
                ?.also { json ->
                    json.getString("data").takeIf {
                        ObuValueChecker.logLength("<data>", it, "xxx", it, "data", it, "str") != 0 &&
                            it.startsWith("41")
                    }?.also { data ->

                        val obuMac3 = if (data.length > 16) data.substring(18, 26)
                            .uppercase(Locale.getDefault()) else ""

                        val res = activator.obuClient.transmitApdu(mac + obuMac3)

                        activator.handler.obtainMessage().also {

                            if (res.isNotEmpty()) {
                                it.obj = "<写obu系统信息成功>$res"
                            } else {
                                it.obj = "<写obu系统信息失败>$res"
                            }
                            it.sendToTarget()
                        }
                    }
                }
        }
    }
}
