/*
 * Fills each banner page by casting its view to ImageView and its model to a nullable string,
 * which Glide loads into the view, tied to the activity.
 */
package app.callbacks

import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.Glide

class LabelBannerLoader(private val activity: cn.weldavik.e.activity.VehicleBindingLabelSelectActivity): BGABanner.Adapter{
    override fun fillBannerItem(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
        val imageView = itemView as ImageView
        val model2 = model as String?
        Glide.with(activity).load(model2).into(imageView)
    }
}
