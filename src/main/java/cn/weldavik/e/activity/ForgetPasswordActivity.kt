/*
 * Sets up the forgot-password screen by giving the close button, the SMS row and the register
 * button each their own ForgetPasswordClickListener. Each listener is built with this activity and
 * the code 0, 1 or 2 respectively. That code is the only argument that differs among the three
 * listeners.
 */
package cn.weldavik.e.activity

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import app.callbacks.ForgetPasswordClickListener
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity

class ForgetPasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)

        // 找到按钮控件
        val loginButtonClose = findViewById<AppCompatButton>(R.id.btn_close)
        loginButtonClose.setOnClickListener(ForgetPasswordClickListener(this, 0))

        // 找到按钮控件
        val loginButtonSMS = findViewById<LinearLayout>(R.id.ll_sms)
        loginButtonSMS.setOnClickListener(ForgetPasswordClickListener(this, 1))

        // 找到按钮控件
        val loginButtonRegister = findViewById<Button>(R.id.btn_register)
        loginButtonRegister.setOnClickListener(ForgetPasswordClickListener(this, 2))
    }
}
