package app.callbacks;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import app.launcher.ActivityLauncher;
import cn.weldavik.e.activity.LoginActivity;
import cn.weldavik.e.activity.MainActivity;
import cn.weldavik.e.model.Logout;
import kotlin.Pair;

/**
 * The logout result (ExitDialogClickListener). On status 200 the stored login (token, mobile,
 * guid) is removed and the login screen opens; otherwise the server's reason phrase is shown.
 */
public final class LogoutObserver implements Observer<Logout> {

    public final MainActivity activity;
    // The id this observer was created under; 3 is the logout result.
    public final int action;

    public LogoutObserver(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onChanged(Logout logout) {
        if (logout.getStatus() == 200) {
            activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                    .remove("token").remove("mobile").remove("guid").commit();
            Toast.makeText(activity, "已退出登录", Toast.LENGTH_SHORT).show();
            ActivityLauncher.start(activity, LoginActivity.class, new Pair[0]);
            return;
        }
        Toast.makeText(activity, logout.getReasonPhrase(), Toast.LENGTH_SHORT).show();
    }
}
