/*
 * Sets up the login screen by attaching a LoginClickListener to four controls: the close button,
 * the SMS row, the login button and the agreement row. Each listener is built with this activity
 * and its own code from 0 to 3. That code is the only argument that differs among the listeners,
 * so changing a code changes which action that control gets.
 */
package cn.weldavik.e.activity

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import app.callbacks.LoginClickListener
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity

class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // 找到按钮控件
        val loginButtonClose = findViewById<AppCompatButton>(R.id.btn_close)
        loginButtonClose.setOnClickListener(LoginClickListener(this, 0))

        // 找到按钮控件
        val loginButtonSMS = findViewById<LinearLayout>(R.id.ll_sms)
        loginButtonSMS.setOnClickListener(LoginClickListener(this, 1))

        // 找到按钮控件
        val loginButtonLogin = findViewById<Button>(R.id.btn_login)
        loginButtonLogin.setOnClickListener(LoginClickListener(this, 2))

        // 找到按钮控件
        val loginButtonClause = findViewById<LinearLayout>(R.id.ll_clause)
        loginButtonClause.setOnClickListener(LoginClickListener(this, 3))
    }
}
