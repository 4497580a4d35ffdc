/*
 * Serves one Drawable for every img tag shown in a TextView. The first request starts an
 * ImageDownloadTask thread and returns null. Once that task stores cachedDrawable, every later
 * request gets the same drawable, whatever its source.
 */
package app.reader;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

public class HtmlImageHolder {
    public Drawable cachedDrawable;
    public TextView textView;
    public Activity activity;

    public static HtmlImageHolder instance;

    public HtmlImageHolder(Activity activity, TextView textView){
        this.activity=activity;
        this.textView=textView;
    }

    // 用于从HTML中获取图片的数据源
    public Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {

            if (cachedDrawable != null) {

                Log.d("xxx","显示1111111");

                return cachedDrawable;
            } else {

                Log.d("xxx","加载"+source);

                // The task keeps this holder so it can set cachedDrawable and re-render textView
                // on the activity's UI thread.
                new Thread(new ImageDownloadTask(HtmlImageHolder.this, source)).start();
                return null; // 立即返回null，稍后在UI线程中设置实际的Drawable
            }
        }
    };
}
