/*
 * Shows the welcome layout and runs StartupTask after a three-second delay. onDestroy removes the
 * pending task so it does not run once the activity is destroyed.
 */
package cn.weldavik.e.activity

import android.os.Bundle
import android.os.Handler
import app.callbacks.StartupTask
import cn.weldavik.e.base.BaseActivity

class WelcomeActivity : BaseActivity() {

    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492929)
        handler.postDelayed(StartupTask(this), 3000L)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
