package app.callbacks;

import android.view.View;

import app.launcher.ActivityLauncher;
import cn.weldavik.e.activity.AboutUsActivity;
import cn.weldavik.e.activity.WebViewActivity;
import kotlin.Pair;

/**
 * The two agreement rows of the about screen: 0 opens the user agreement, any other value the
 * privacy agreement, in the web view (the same pages as the home screen's privacy dialog).
 */
public final class AboutUsClickListener implements View.OnClickListener {

    public final AboutUsActivity activity;
    public final int action;

    public AboutUsClickListener(AboutUsActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                ActivityLauncher.start(activity, WebViewActivity.class, new Pair[]{
                        new Pair<>("title", "用户协议"),
                        new Pair<>("url", "http://cloud.vendor.example/app/")
                });
                return;
            default:
                ActivityLauncher.start(activity, WebViewActivity.class, new Pair[]{
                        new Pair<>("title", "隐私协议"),
                        new Pair<>("url", "http://cloud.vendor.example/app/aa.html")
                });
        }
    }
}
