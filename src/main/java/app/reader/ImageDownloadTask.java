/*
 * Downloads one image on a background thread and hands it to its HtmlImageHolder. run opens the
 * URL, decodes the stream into a Drawable and closes the stream. It then moves to the activity's
 * UI thread to scale the drawable to screen width and store it as the holder's cachedDrawable.
 * Last, it re-renders the holder's TextView through the holder's imageGetter, which now returns
 * that drawable.
 */
package app.reader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ImageDownloadTask implements Runnable {
    public final HtmlImageHolder owner;
    public final String url;

    public ImageDownloadTask(HtmlImageHolder owner,String url){
        this.owner=owner;
        this.url=url;
    }

    @Override
    public void run() {
        try {

            URL imageUrl = new URL(url);

            // Network I/O happens here, so run must execute off the UI thread; an IOException from
            // opening or closing is printed and nothing is shown.
            InputStream in = imageUrl.openStream();
            Drawable drawable;
            try {
                drawable = Drawable.createFromStream(in, "");
            } finally {
                in.close();
            }

            owner.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // A stream that cannot be decoded yields null, and the text is then left as it
                    // was.
                    if (drawable != null) {


                        //显示完整的原图
                        WindowManager windowManager = (WindowManager) owner.activity.getSystemService(Context.WINDOW_SERVICE);

                        DisplayMetrics displayMetrics = new DisplayMetrics();

                        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

                        // The image is scaled to screen width and keeps its aspect ratio: a
                        // 400x300 image on a screen 1080 pixels wide gets bounds of 1080x810.
                        int screenWidth = displayMetrics.widthPixels;

                        //图片原宽度
                        float width = drawable.getIntrinsicWidth();

                        //图片原高度
                        float height = drawable.getIntrinsicHeight();

                        //默认以屏幕宽度显示图片
                        int width_new=screenWidth;

                        //高度根据屏幕宽度变化为合适比例
                        int height_new=(int) (height/width*width_new);

                        //设置显示的位置和大小
                        drawable.setBounds(0, 0, width_new, height_new);
                        //设置静态变量

                        owner.cachedDrawable=drawable;

                        // The overload with FROM_HTML_MODE_COMPACT exists from API 24; older
                        // versions use the overload without mode flags.
                        if (Build.VERSION.SDK_INT >= 24) {
                            Log.e("xxx","aaaaa");
                            owner.textView.setText(Html.fromHtml(null,Html.FROM_HTML_MODE_COMPACT,owner.imageGetter,null));
                        }else {
                            Log.e("xxx","bbbbb");
                            owner.textView.setText(Html.fromHtml(null, owner.imageGetter, null));
                        }
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
