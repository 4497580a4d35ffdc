/*
 * Shows the vehicle and device details for an OBU activation and submits the activation record.
 * onCreate reads the launching intent's extras, turns the status code into a vendor label kept in
 * obuType, and fills the text views from the card and OBU info held on MyAPP.app. saveActivation
 * builds a JSON body from that same shared app state, from the fields set in onCreate and from the
 * intent's extras. It posts the body through viewModel.saveActivation and hands the reply to
 * ResponseObserver. saveActivation depends on onCreate having run first, because obuType and both
 * image ids are only assigned there.
 */
package cn.weldavik.e.activity

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.ble.ResponseObserver
import app.callbacks.ActivityClickListener
import app.callbacks.PreferenceHelper
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.MyAPP
import app.reader.CardUtil
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class OBUActivationShowActivity : BaseActivity() {

    companion object {
        const val initialCode = 0
    }

    /**
     * Vendor label set in onCreate and sent unchanged as obuType by saveActivation.
     */
    var obuType = ""
    /**
     * Both image ids are copied from the intent in onCreate and later put into the saved record.
     */
    var carImageId = ""
    var personImageId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_obu_activation_2)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val title = findViewById<TextView>(R.id.tv_title)
        setupToolbar(toolbar, title, "车辆绑定")

        val device = intent.getStringExtra("device")
        intent.getStringExtra("obuVehicleInfo")
        // The `!!` makes onCreate throw if either image-id extra is missing, so whoever starts
        // this screen must supply both.
        carImageId = intent.getStringExtra("carImgId")!!
        personImageId = intent.getStringExtra("personImgId")!!
        // `getInt("status")` below yields 0 when the key is absent, so a missing status shows the
        // code-0 label. Codes outside 0–3 keep the current obuType, which is empty on first
        // create.
        val bundle = intent.extras!!

        // Device vendor by status code
        obuType = when (bundle.getInt("status")) {
            0 -> "金溢"
            1 -> "聚利"
            2 -> "握奇"
            3 -> "千方"
            else -> obuType
        }

        // If any step in this block throws, the views after it stay unfilled and the stack trace
        // is printed. The button listener below the catch is still attached.
        try {
            //写入相关界面文字显示
            findViewById<TextView>(R.id.tv_device).text = device
            findViewById<TextView>(R.id.tv_vehicleNum).text =
                MyAPP.app.cardInfoHolder.vehicleNumber
            // The stored plateColor string becomes a numeric code through parseHexInt. Codes 8, 10
            // and anything above 12 fall to the else label, while 9 has its own label.
            findViewById<TextView>(R.id.tv_vehicleColor).text =
                when (CardUtil.getInstance()
                    .parseHexInt(MyAPP.app.cardInfoHolder.plateColor)) {
                    0 -> "蓝色"
                    1 -> "黄色"
                    2 -> "黑色"
                    3 -> "白色"
                    4 -> "渐变绿色"
                    5 -> "黄绿双拼色"
                    6 -> "蓝白渐变色"
                    7 -> "临时牌照"
                    11 -> "绿色"
                    12 -> "红色"
                    9 -> "未确定"
                    else -> "不确定"
                }
            findViewById<TextView>(R.id.tv_obuId).text = MyAPP.app.obuInfo.obuId
            // These two log calls repeat the same parse and colour mapping as above. They only
            // write to the log and change no view.
            Log.e("xxx",
                "<plateColor>" + CardUtil.getInstance()
                    .parseHexInt(MyAPP.app.cardInfoHolder.plateColor))
            Log.e(
                "xxx", "<plateColor222>" +
                        when (CardUtil.getInstance()
                            .parseHexInt(MyAPP.app.cardInfoHolder.plateColor)) {
                            0 -> "蓝色"
                            1 -> "黄色"
                            2 -> "黑色"
                            3 -> "白色"
                            4 -> "渐变绿色"
                            5 -> "黄绿双拼色"
                            6 -> "蓝白渐变色"
                            7 -> "临时牌照"
                            11 -> "绿色"
                            12 -> "红色"
                            9 -> "未确定"
                            else -> "不确定"
                        }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The activity itself is passed to ActivityClickListener, which handles the button tap.
        findViewById<Button>(R.id.btn_activation_obu).setOnClickListener(
            ActivityClickListener(
                this
            )
        )
    }

    /** btn_activation_obu: saves the activation record; ResponseObserver kind 8 takes the reply. */
    fun saveActivation() {
        val session = MyAPP.app
        val json = JSONObject()
        // The mobile number comes from stored preferences, with an empty string when none is
        // saved.
        json.put("mobile", PreferenceHelper.getPreference(MyAPP.session, session, 0, "mobile", ""))
        json.put("plateNumber", session.cardInfoHolder.vehicleNumber)
        json.put("plateColor", session.cardInfoHolder.plateColor)
        json.put("obuId", session.obuInfo.obuId)
        json.put("obuType", obuType)
        // These two values are read from the intent again rather than from fields. A missing extra
        // passes null to JSONObject.put, which leaves that key out of the body.
        json.put("device", intent.getStringExtra("device"))
        json.put("obuVehicleInfo", intent.getStringExtra("obuVehicleInfo"))
        json.put("carImgId", carImageId)
        json.put("personImgId", personImageId)
        val body = RequestBody.create("application/json".toMediaTypeOrNull(), json.toString())
        // The LiveData returned for the request is observed with this activity as lifecycle owner,
        // so the reply only reaches ResponseObserver while the screen is active.
        viewModel.saveActivation(body).observe(this, ResponseObserver(this))
    }
}
