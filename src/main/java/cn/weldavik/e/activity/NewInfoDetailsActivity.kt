/*
 * Shows one service notice passed in through intent extras: the title, the update time and the
 * HTML content, whose images GlideImageGetter loads into the content TextView. onStop and
 * onDestroy manage the process-wide HtmlImageHolder.instance around that view.
 */
package cn.weldavik.e.activity

import android.os.Bundle
import android.text.Html
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import app.reader.GlideImageGetter
import app.reader.HtmlImageHolder

class NewInfoDetailsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492912)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val title = findViewById<TextView>(R.id.tv_title)
        setupToolbar(toolbar, title, "服务通知详情")

        findViewById<TextView>(R.id.tv_newtitle).setText(intent.getStringExtra("title"))
        findViewById<TextView>(R.id.tv_updateTime).setText(intent.getStringExtra("updateTime"))

        val tvHtml = findViewById<TextView>(R.id.tv_content)
        // Html.fromHtml asks GlideImageGetter for each img source while parsing, and the null tag
        // handler leaves unknown tags unhandled.
        tvHtml.setText(
            Html.fromHtml(
                intent.getStringExtra("content"),
                GlideImageGetter(tvHtml, this),
                null
            )
        )

    }

    override fun onStop() {
        super.onStop()
        val tvHtml = findViewById<TextView>(R.id.tv_content)
        // If no shared holder exists, one is created bound to this activity and its content view,
        // and then its cached drawable is dropped.
        if (HtmlImageHolder.instance == null) {
            HtmlImageHolder.instance = HtmlImageHolder(this, tvHtml)
        }
        HtmlImageHolder.instance!!.cachedDrawable = null
    }

    override fun onDestroy() {
        // Clearing the static reference before super.onDestroy makes the next onStop build a fresh
        // holder instead of reusing one bound to this activity.
        HtmlImageHolder.instance = null
        super.onDestroy()
    }
}
