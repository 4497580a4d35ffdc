/*
 * Shows a guide banner of three local images, scaled with CENTER_CROP against a 720x1280 design
 * size. A ResponseObserver built with this activity serves as the banner's delegate for its enter
 * view.
 */
package cn.weldavik.e.activity

import android.os.Bundle
import android.widget.ImageView
import app.ble.ResponseObserver
import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.BGALocalImageSize
import cn.weldavik.e.R
import cn.weldavik.e.base.BaseActivity

class GuideActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        val guideBgaBanner: BGABanner = findViewById<BGABanner>(R.id.guide_bgabanner)

        val designSize = BGALocalImageSize(720, 1280, 320f, 640f)
        val IMAGE_DRAWABLES = intArrayOf(R.drawable.aaa, R.drawable.aaa, R.drawable.aaa)

        guideBgaBanner.setData(designSize, ImageView.ScaleType.CENTER_CROP, *IMAGE_DRAWABLES)

        // 进入按钮的 id，不设跳过按钮
        guideBgaBanner.setEnterSkipViewIdAndDelegate(2131296359, 0, ResponseObserver(this))
    }
}
