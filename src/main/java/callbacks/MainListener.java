/*
 * Serves as the home screen's load-more, drawer-menu and banner item-click listener in one class.
 * Which path runs depends on which listener method is called. Load-more advances the activity's
 * page counter. Drawer items other than "about" first need a non-empty "token" in the app's shared
 * preferences (named by the package name); without one the login screen opens. Logout opens a
 * centred dialog whose two buttons share one dialog holder.
 */
package callbacks;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.android.material.navigation.NavigationView;

import app.callbacks.DialogClickListener;
import app.callbacks.ExitDialogClickListener;
import app.launcher.ActivityLauncher;
import cn.weldavik.e.R;
import cn.weldavik.e.activity.AboutUsActivity;
import cn.weldavik.e.activity.LoginActivity;
import cn.weldavik.e.activity.MainActivity;
import cn.weldavik.e.activity.MyVehicleListActivity;
import cn.weldavik.e.config.MyAPP;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import widget.CenterDialog;

/**
 * The home screen's list and drawer listener. The code given at construction names its role:
 * 0 loads the next page of the vehicle banner, 1 handles the drawer menu, 2 handles a tap on a
 * banner vehicle (the vehicle list opens).
 */
public final class MainListener implements OnLoadMoreListener,
        NavigationView.OnNavigationItemSelectedListener, OnItemClickListener {

    public final MainActivity activity;
    public final int action;

    public MainListener(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onLoadMore() {
        // Pre-increment both stores and passes the next page: with pageNum 1, page 2 is loaded and
        // the field stays at 2, so each call moves one page forward.
        activity.loadVehicles(++activity.pageNum);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawers();
        int id = item.getItemId();
        // About is the only item reachable without a token.
        if (id == R.id.nav_about) {
            ActivityLauncher.start(activity, AboutUsActivity.class, new Pair[0]);
            return true;
        }
        // The vehicle list and logout need a stored token, like the home modules.
        String token = MyAPP.session.getApp()
                .getSharedPreferences(MyAPP.session.getApp().getPackageName(), Context.MODE_PRIVATE)
                .getString("token", "");
        // A missing key yields the default "", so length 0 sends the user to login.
        if (token == null || token.length() <= 0) {
            ActivityLauncher.start(activity, LoginActivity.class, new Pair[0]);
            return true;
        }
        // Item ids other than vehicle and logout fall through and are still reported as handled.
        if (id == R.id.nav_vehicle) {
            ActivityLauncher.start(activity, MyVehicleListActivity.class, new Pair[0]);
        } else if (id == R.id.nav_logout) {
            // Confirm: ExitDialogClickListener logs out; cancel: DialogClickListener dismisses.
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_exit, null);
            // Both button listeners receive this same holder, so either one can act on the shown
            // dialog.
            Ref.ObjectRef<Dialog> dialog = new Ref.ObjectRef<>();
            dialog.element = new CenterDialog(activity, view, Gravity.CENTER);
            dialog.element.show();
            view.findViewById(R.id.btn_cancel).setOnClickListener(new DialogClickListener(dialog, 1));
            view.findViewById(R.id.btn_confirm).setOnClickListener(new ExitDialogClickListener(dialog, activity, 1));
        }
        // True tells NavigationView to show the item as selected.
        return true;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // Adapter and position are ignored, so every banner tap opens the full vehicle list.
        ActivityLauncher.start(activity, MyVehicleListActivity.class, new Pair[0]);
    }
}
