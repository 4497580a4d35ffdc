package cn.weldavik.e.activity

import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.callbacks.ActivityClickListener
import app.callbacks.PreferenceHelper
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.MyAPP

class VehicleBindingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehicle_binding)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val toolbarTitleTextView: TextView = findViewById(R.id.tv_title)
        setupToolbar(toolbar, toolbarTitleTextView, "车辆绑定")

        // A missing "device" extra leaves this null, and the TextView then shows empty text.
        val device = intent.getStringExtra("device")
        findViewById<TextView>(R.id.tv_device).text = device

        val session = MyAPP.instance
        findViewById<TextView>(R.id.tv_vehicleNum).text = session.card.licenseNo

        // Plate colour code to display name
        findViewById<TextView>(R.id.tv_vehicleColor).text = when (session.card.licenseColor!!.toInt()) {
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

        findViewById<TextView>(R.id.tv_cardId).text = session.card.cardId

        val tvPhone : TextView = findViewById(R.id.tv_phone)
        tvPhone.text = PreferenceHelper.getPreference(MyAPP.Companion, session, 0, "mobile", "")

        findViewById<Button>(R.id.btn_vehicle_binding).setOnClickListener(ActivityClickListener(this@VehicleBindingActivity))
    }

    companion object {
        const val ZERO = 0
    }
}
