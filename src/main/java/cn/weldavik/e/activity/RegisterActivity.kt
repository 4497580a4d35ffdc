/*
 * Sets up the registration screen by giving its close button, SMS row and register button each a
 * RegisterClickListener for this activity.
 */
package cn.weldavik.e.activity

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import app.callbacks.RegisterClickListener
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity

class RegisterActivity : BaseActivity() {

    companion object {
        const val defaultCode = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        // The three views share one listener class, told apart by the second argument: 0 for
        // close, 1 for the SMS row and 2 for register.
        findViewById<AppCompatButton>(R.id.btn_close).setOnClickListener(
           RegisterClickListener(this, 0)
        )
        findViewById<LinearLayout>(R.id.ll_sms).setOnClickListener(
            RegisterClickListener(this, 1)
        )
        findViewById<Button>(R.id.btn_register).setOnClickListener(
            RegisterClickListener(this, 2)
        )
    }
}
