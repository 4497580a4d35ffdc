package app.qf

import android.util.Log
import android.widget.TextView
import app.ble.TextBuilder
import app.callbacks.LogHelper
import app.callbacks.StringLogHelper
import app.etc.obu.ObuJsonReader
import app.etc.obu.ObuLogger
import app.etc.obu.ObuValueChecker
import cn.weldavik.e.R
import cn.weldavik.e.btobu.qf.QFActivity
import org.json.JSONObject
import java.util.Locale

class WriteCardCallback(private val mActivity: QFActivity) : i6.c_2() {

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

                        val mac2 = if (data.length > 16) {
                            data.substring(18, 26).uppercase(Locale.getDefault())
                        } else ""

                        val cardstr = o5.e_2(7).N(mActivity.cardInfo)
                        val res = mActivity.getObuReader().sendHexCommand(cardstr + mac2)

                        if (LogHelper.logLength("<cardstr>", res, "xxx", res, "cardstr") > 0) {
                            mActivity.findViewById<TextView>(R.id.tv_show).text = "<写卡15成功>$res"
                        } else {
                            mActivity.findViewById<TextView>(R.id.tv_show).text = "<写卡15失败>$res"
                        }
                    }
                }

        }
    }
}
