/*
 * Card write reply handler for ObuActivator. It reads card data from activator.cardInfo and sends
 * the card string plus eight characters of the returned data through
 * activator.obuClient.sendHexCommand. It then posts the outcome text to activator.handler. onError
 * only logs, and a failed status, code or data check posts nothing. The handler therefore hears
 * back only when all three checks pass.
 */
package app.qf

import android.util.Log
import app.ble.TextBuilder
import app.callbacks.StringLogHelper
import ui.shape.corner.CornerTreatment
import app.callbacks.LogHelper
import app.request.Response2
import net.melsatia.BodyConverter
import org.json.JSONObject
import java.util.Locale

class WriteCardHandlerCallback(val activator: ObuActivator) : BodyConverter() {

    override fun onError(response: Response2<String>) {
        super.onError(response)
        val logStr = TextBuilder.create("write15eh212<onError>").apply {
            this.append(response.code).append("//").append(response.message).append("///")
        }
        StringLogHelper.appendAndLog(logStr, response.body, "xxx")
    }

    override fun onSuccess(response: Response2<String>?) {
        Log.e("xxx", "write15eh212<onSuccess>" + response?.body)

        // The checks run in order: status 200, inner code 200, then data nonzero by measure and
        // starting with "41".
        JSONObject(response?.body).takeIf { it.optInt("status") == 200 }?.also { baseResDataJson ->

            JSONObject(baseResDataJson.optString("message"))
                .takeIf { it.optInt("code") == 200 }
                ?.also { json ->

                    json.getString("data").takeIf {
                        LogHelper.logAndMeasure("<data>", it, "xxx", it, "data") != 0 &&
                            it.startsWith("41")
                    }?.also { data ->

                        val obuMac2 = if (data.length >= 26) {
                            // For data of 30 characters, characters 18 to 25 are taken; under 26
                            // characters the suffix is empty.
                            data.substring(18, 26).uppercase(Locale.getDefault())
                        } else ""

                        // The card string reflects activator.cardInfo as it stands when the reply
                        // arrives.
                        val cardstr = CornerTreatment(7).buildCardString(activator.cardInfo)
                        val res = activator.obuClient.sendHexCommand(cardstr + obuMac2)

                        Log.e("xxx", "<cardstr>$res")
                        // what is left unset here; a non-empty reply counts as success.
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
