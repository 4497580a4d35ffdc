/*
 * Shows the about screen: it sets up a toolbar titled 关于我们 and labels the version with a "v"
 * prefix, using the version name read from the package manager. Clicks on the user-agreement row
 * go to AboutUsClickListener with 0, and clicks on the privacy row go to it with 1, so that index
 * picks the row.
 */
package cn.weldavik.e.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.callbacks.AboutUsClickListener
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.MyAPP

class AboutUsActivity : BaseActivity() {
    companion object {
        const val INITIAL_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupToolbar(toolbar, findViewById(R.id.tv_title), "关于我们")
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        @Suppress("DEPRECATION")
        val versionName: String = try {
            MyAPP.app.packageManager.getPackageInfo(MyAPP.app.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        tvVersion.text = "v" + versionName
        findViewById<RelativeLayout>(R.id.rl_userAgreement).setOnClickListener(
            AboutUsClickListener(this, 0)
        )
        findViewById<RelativeLayout>(R.id.rl_privacyAgreement).setOnClickListener(
            AboutUsClickListener(this, 1)
        )
    }
}
