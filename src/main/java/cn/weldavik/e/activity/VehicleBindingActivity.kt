/*
 * Shows the vehicle held in MyAPP.app.cardInfoHolder with a device name from the intent and the
 * stored mobile number, and lets the user bind them. onCreate fills the views from the holder,
 * mapping the plate colour code to a name. saveVehicle builds a JSON body from the same holder and
 * preference lookup, posts it through viewModel, and observes the result with ResponseObserver.
 */
package cn.weldavik.e.activity

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.ble.ResponseObserver
import app.callbacks.ActivityClickListener
import app.callbacks.PreferenceHelper
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.MyAPP
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class VehicleBindingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_binding)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val toolbarTitleTextView: TextView = findViewById(R.id.tv_title)
        setupToolbar(toolbar, toolbarTitleTextView, "车辆绑定")

        // The "device" extra is optional: getStringExtra returns null when it is absent, and the
        // view then shows empty text.
        val device = intent.getStringExtra("device")
        findViewById<TextView>(R.id.tv_device).text = device

        val session = MyAPP.app
        findViewById<TextView>(R.id.tv_vehicleNum).text = session.cardInfoHolder.vehicleNumber

        // Plate colour code to display name
        findViewById<TextView>(R.id.tv_vehicleColor).text = when (session.cardInfoHolder.plateColor!!.toInt()) {
            0 -> "蓝色"
            1 -> "黄色"
            2 -> "黑色"
            3 -> "白色"
            4 -> "渐变绿色"
            5 -> "黄绿双拼色"
            6 -> "蓝白渐变色"
            7 -> "临时牌照"
            9 -> "未确定"
            11 -> "绿色"
            12 -> "红色"
            else -> "不确定"
        }

        findViewById<TextView>(R.id.tv_cardId).text = session.cardInfoHolder.cardId

        val tvPhone : TextView = findViewById(R.id.tv_phone)
        // This is the same lookup that saveVehicle sends, so the number shown is the number bound.
        tvPhone.text = PreferenceHelper.getPreference(MyAPP.session, session, 0, "mobile", "")

        findViewById<Button>(R.id.btn_vehicle_binding).setOnClickListener(ActivityClickListener(this@VehicleBindingActivity))
    }

    /**
     * Binds the read card's vehicle to the stored mobile (btn_vehicle_binding, through
     * ActivityClickListener); ResponseObserver then opens the home screen.
     */
    fun saveVehicle() {
        val session = MyAPP.app
        val json = JSONObject()
        json.put("mobile", PreferenceHelper.getPreference(MyAPP.session, session, 0, "mobile", ""))
        json.put("plateNumber", session.cardInfoHolder.vehicleNumber)
        // The colour goes out as a JSON number, not as the stored string, so "1" is sent as 1.
        json.put("plateColor", session.cardInfoHolder.plateColor!!.toInt())
        json.put("etcNo", session.cardInfoHolder.cardId)
        val body = RequestBody.create("application/json".toMediaTypeOrNull(), json.toString())
        // The result is observed with this activity as lifecycle owner, so ResponseObserver only
        // receives it while the activity is active.
        viewModel.saveVehicle(body).observe(this, ResponseObserver(this))
    }

    companion object {
        const val ZERO = 0
    }
}
