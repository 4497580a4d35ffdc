package app.qf

import android.util.Log
import android.widget.TextView
import app.ble.TextBuilder
import app.callbacks.StringLogHelper
import app.etc.obu.ObuJsonReader
import app.etc.obu.ObuLogger
import app.etc.obu.ObuValueChecker
import cn.weldavik.e.R
import cn.weldavik.e.btobu.qf.QFActivity
import org.json.JSONObject
import java.util.Locale

class ActivateObuCallback(private val mActivity: QFActivity, private val mac: String?) :
    i6.c_2() {

    override fun b(response: o6.d_2<String>) {
        super.b(response)
        val str = TextBuilder.create("writeeh2015<onError>").apply {
            ObuLogger.logError(response, this, "//", "///")
        }
        StringLogHelper.appendAndLog(str, response.a, "xxx")
    }

    override fun c(response: o6.d_2<String>?) {
        Log.e("xxx", "writeeh2015<onSuccess>" + response?.a)

        JSONObject(response?.a).takeIf { it.optInt("status") == 200 }?.also { baseResDataJson ->

            JSONObject(baseResDataJson.optString("message"))
                .takeIf { ObuJsonReader.readInt(it, "code", "code") == 200 }
                ?.also { json ->
                    json.getString("data").takeIf {
                        ObuValueChecker.logLength("<activedata>", it, "xxx", it, "data", it, "str") != 0 &&
                            it.startsWith("41")
                    }?.also { data ->

                        val obuMac3 = if (data.length > 16) data.substring(18, 26)
                            .uppercase(Locale.getDefault()) else ""

                        Log.e("xxx", "<activeObu2>mac${mac}mac3${obuMac3}")
                        Log.e("xxx", "<activeObu2>${mac}${obuMac3}")

                        val res = mActivity.getObuReader().transmitApdu(mac + obuMac3)

                        if (res.isNotEmpty()) {
                            mActivity.findViewById<TextView>(R.id.tv_show).text = "<obu激活成功>$res"
                        } else {
                            mActivity.findViewById<TextView>(R.id.tv_show).text = "<obu激活失败>$res"
                        }

                    }
                }

        }
    }
}
