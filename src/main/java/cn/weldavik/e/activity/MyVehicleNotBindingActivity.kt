/*
 * Static screen that sets its layout and titled toolbar, sends the binding button's clicks to
 * ActivityClickListener, and loads no data.
 */
package cn.weldavik.e.activity

import android.os.Bundle
import android.widget.Button
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import app.callbacks.ActivityClickListener

class MyVehicleNotBindingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myvehiclenotbinding)
        setupToolbar(findViewById(R.id.toolbar),findViewById(R.id.tv_title),"我的车辆")
        findViewById<Button>(R.id.btn_vehicle_binding).setOnClickListener(ActivityClickListener(this))

    }
    companion object {
        const val defaultIndex = 0
    }
}
