/*
 * Shows the recharge result screen: it only inflates its layout and sets the toolbar title, with
 * no logic of its own.
 */
package cn.weldavik.e.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity

class TerminalRechargeResultActivity : BaseActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_terminal_recharge_result)
    val toolbar: Toolbar = findViewById(R.id.toolbar)
    val tv_title: TextView = findViewById(R.id.tv_title)
    setupToolbar(toolbar,tv_title,"设备充值")
  }
}
