/*
 * Shows the page given by the "url" extra in a WebView under a toolbar titled by the "title"
 * extra. onCreate configures the view's settings and installs the two nested clients. It then
 * extends the user agent with the app version and device, exposes this activity to page scripts
 * and loads the URL. The clients are set before loadUrl so they apply to the first load.
 */
package cn.weldavik.e.activity

import android.content.pm.PackageManager
import android.net.http.SslError
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity
import cn.weldavik.e.config.MyAPP

class WebViewActivity : BaseActivity() {
    var chromeClient:WebChromeClient = MyChromeClient()
    var viewClient:WebViewClient = MyWebClient()

    /**
     * This client only passes title events on to the default behaviour.
     */
    class MyChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }
    }
    class MyWebClient : WebViewClient() {
        /**
         * Cancelling the handler stops the load of any page whose certificate check fails, so that
         * page is not shown.
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            handler?.cancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492928)
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")

        // WebView 设置
        val webSettings = findViewById<WebView>(R.id.webView).settings
        webSettings.javaScriptEnabled = true // 启用js
        webSettings.javaScriptCanOpenWindowsAutomatically = true // 支持打开新的窗口
        webSettings.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).isHorizontalScrollBarEnabled = false//水平不显示滚动条

        findViewById<WebView>(R.id.webView).isVerticalScrollBarEnabled = false //垂直不显示滚动条
        webSettings.useWideViewPort = true // 将图片调整到适合webview的大小
        webSettings.loadWithOverviewMode = true // 缩放至屏幕的大小
        webSettings.setSupportZoom(true) // 支持缩放，默认为true。是下面那个的前提。
        webSettings.builtInZoomControls = true // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.displayZoomControls = false // 隐藏原生的缩放控件
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE // 关闭webview中缓存
        webSettings.allowFileAccess = false // 禁止访问文件
        webSettings.domStorageEnabled = true
        webSettings.textSize = WebSettings.TextSize.NORMAL //设置字体大小

        findViewById<WebView>(R.id.webView).webChromeClient = chromeClient
        findViewById<WebView>(R.id.webView).webViewClient = viewClient

        // 设置WebSettings的UserAgent
        webSettings.userAgentString = webSettings.userAgentString +
                "ai-warehousing-system-android/"+ try {
            // If the package lookup fails, the version part is empty. The agent then reads
            // "<default
            // agent>ai-warehousing-system-android/<versionName>(android:<model>)<release>".
            MyAPP.app.packageManager.getPackageInfo(
                    MyAPP.app.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        } + "(android:"+ android.os.Build.MODEL + ')' + android.os.Build.VERSION.RELEASE
        // Page scripts can reach this activity as window.AndroidWebView. On Android 4.2 and later,
        // only methods annotated @JavascriptInterface are callable.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "AndroidWebView")

        // `title!!` throws NullPointerException when the intent has no "title" extra.
        setupToolbar(findViewById(R.id.toolbar), findViewById(R.id.tv_title), title!!)

        // 加载url
        findViewById<WebView>(R.id.webView).loadUrl(url)
    }

}
