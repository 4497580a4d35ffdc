package app.qf

import android.util.Log
import app.ble.TextBuilder
import app.callbacks.StringLogHelper
import app.etc.obu.ObuJsonReader
import app.etc.obu.ObuLogger
import app.etc.obu.ObuValueChecker
import org.json.JSONObject
import java.util.Locale

class WriteCardHandlerCallback(val activator: ObuActivator) : i6.c_2() {

    override fun b(response: o6.d_2<String>) {
        super.b(response)
        val logStr = TextBuilder.create("write15eh212<onError>").apply {
            ObuLogger.logError(response, this, "//", "///")
        }
        StringLogHelper.appendAndLog(logStr, response.a, "xxx")
    }

    override fun c(response: o6.d_2<String>?) {
        Log.e("xxx", "write15eh212<onSuccess>" + response?.a)

        JSONObject(response?.a).takeIf { it.optInt("status") == 200 }?.also { baseResDataJson ->

            JSONObject(baseResDataJson.optString("message"))
                .takeIf { ObuJsonReader.readInt(it, "code", "code") == 200 }
                ?.also { json ->

                    json.getString("data").takeIf {
                        ObuValueChecker.logLength("<data>", it, "xxx", it, "data", it, "str") != 0 &&
                            it.startsWith("41")
                    }?.also { data ->

                        val obuMac2 = if (data.length > 16) {
                            data.substring(18, 26).uppercase(Locale.getDefault())
                        } else ""

                        val cardstr = o5.e_2(7).N(activator.cardInfo)
                        val res = activator.obuClient.sendHexCommand(cardstr + obuMac2)

                        Log.e("xxx", "<cardstr>$res")
                        activator.handler.obtainMessage().also {
                            if (res.isNotEmpty()) {
                                it.obj = "<写卡15成功>$res"
                            } else {
                                it.obj = "<写卡15失败>$res"
                            }
                            it.sendToTarget()
                        }
                    }
                }

        }
    }
}
