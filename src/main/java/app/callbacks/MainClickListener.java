/*
 * Routes clicks on the main screen by the action code fixed at construction. Actions 0 and 1 open
 * WebViewActivity with a title and url, and 2 opens the navigation drawer. Actions 3 through 13,
 * and any other value, need a login, judged on every click by a non-empty "token" in the
 * package-named preferences; without one the branch opens LoginActivity instead. Logged-in
 * branches open a screen or show a ChoiceDialog, and for 3, 12, 13 and default they first require
 * a non-empty vehicleList on the activity.
 */
package app.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import cn.weldavik.e.R;
import cn.weldavik.e.activity.ActivationRecordActivity;
import cn.weldavik.e.activity.BlacklistActivity;
import cn.weldavik.e.activity.InstallActivationPicturesActivity;
import cn.weldavik.e.activity.LoginActivity;
import cn.weldavik.e.activity.MainActivity;
import cn.weldavik.e.activity.MyVehicleNotBindingActivity;
import cn.weldavik.e.activity.NewInfoActivity;
import cn.weldavik.e.activity.PassageActivity;
import cn.weldavik.e.activity.RechargeRecordActivity;
import cn.weldavik.e.activity.WebViewActivity;
import cn.weldavik.e.config.MyAPP;

import com.google.android.material.navigation.NavigationView;

import fragment.ChoiceDialog;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import app.launcher.ActivityLauncher;

/**
 * 主页面里的一些点击事件
 */
public final class MainClickListener implements View.OnClickListener {

    /**
     * Selects the onClick branch. Values 0 to 13 have their own arm; every other value, negative
     * ones too, takes the default arm that opens PassageActivity.
     */
    public final int action;
    /**
     * Host screen used to start activities, find views and read vehicleList; every branch
     * dereferences it.
     */
    public final MainActivity activity;

    public MainClickListener(MainActivity activity, int action) {
        this.action = action;
        // The switch has only a default arm, so activity is assigned for every action value.
        switch (action) {
            default:
                this.activity = activity;
        }
    }

    /**
     * Picks one arm by action and returns from it; because action is final, the same listener
     * always takes the same arm.
     */
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                final MainActivity mainActivity = activity;
                // Passes "title" and "url" as Pair extras, with the title "用户协议" (user agreement).
                ActivityLauncher.start(mainActivity, WebViewActivity.class, new Pair[]{
                        new Pair<>("title", "用户协议"),
                        new Pair<>("url", "http://cloud.vendor.example/app/")
                });
                // Each arm returns at once; no arm falls through to the next.
                return;
            }
            case 1: {
                final MainActivity mainActivity = activity;
                // Same as branch 0, with the privacy-agreement title "隐私协议" and its page.
                ActivityLauncher.start(mainActivity, WebViewActivity.class, new Pair[]{
                        new Pair<>("title", "隐私协议"),
                        new Pair<>("url", "http://cloud.vendor.example/app/aa.html")
                });
                return;
            }
            // Opens the drawer onto the navigation view, both found by id. This branch has no
            // login check.
            case 2: {
                final MainActivity mainActivity = activity;
                ((DrawerLayout) mainActivity.findViewById(R.id.drawer_layout)).openDrawer((NavigationView) mainActivity.findViewById(R.id.navigation_view));
                return;
            }
            case 3: {
                final MainActivity mainActivity = activity;
                // This preferences file is the one named after the package, the same file the
                // dialog listeners use for "privacy" and "mobile".
                MyAPP.AppSession companion = MyAPP.session;
                SharedPreferences prefs = companion.getApp()
                        .getSharedPreferences(companion.getApp().getPackageName(), Context.MODE_PRIVATE);
                // An absent key gives the "" default, which counts as logged out. Any stored
                // non-empty string counts as logged in: for example token "a" passes and the click
                // reaches the vehicle check.
                String token = prefs.getString("token", "");
                Intrinsics.checkNotNull(token);
                String s = token;
                boolean loggedIn;
                // The test is length() <= 0 here and length() > 0 in the other branches; both give
                // the same loggedIn value.
                if (s.length() <= 0) {
                    loggedIn = false;
                } else {
                    loggedIn = true;
                }
                if (loggedIn) {
                    // Opening this screen needs at least one vehicle in vehicleList. Otherwise a
                    // long toast asks to bind a vehicle and nothing opens. Branches 12, 13 and
                    // default use the same guard.
                    if (mainActivity.vehicleList.size() <= 0) {
                        // The toast uses the application context from MyAPP.session, not the
                        // activity.
                        Toast.makeText(companion.getApp(), "请先绑定车辆", Toast.LENGTH_LONG).show();
                    } else {
                        ActivityLauncher.start(mainActivity, RechargeRecordActivity.class, new Pair[0]);
                    }
                    return;
                } else {
                    // Logged-out users only get LoginActivity; this listener keeps no record of
                    // the screen that was asked for.
                    ActivityLauncher.start(mainActivity, LoginActivity.class, new Pair[0]);
                    return;
                }
            }
            case 4: {
                // Typed as FragmentActivity because, apart from launching LoginActivity, only
                // getSupportFragmentManager is needed.
                final FragmentActivity mainActivity = activity;
                // MyAPP.session supplies the application whose package name names the preferences
                // file.
                MyAPP.AppSession companion = MyAPP.session;
                SharedPreferences prefs = companion.getApp()
                        .getSharedPreferences(companion.getApp().getPackageName(), Context.MODE_PRIVATE);
                String token = prefs.getString("token", "");
                Intrinsics.checkNotNull(token);
                String s = token;
                boolean loggedIn;
                // Branches 4 to 13 and default repeat this same token test; a change to the login
                // rule has to be made in each copy.
                if (s.length() > 0) {
                    loggedIn = true;
                } else {
                    loggedIn = false;
                }
                if (loggedIn) {
                    // The dialog is added to the activity's support fragment manager under the tag
                    // "main", the same tag branch 5 uses.
                    new ChoiceDialog(1).show(mainActivity.getSupportFragmentManager(), "main");
                } else {
                    ActivityLauncher.start(mainActivity, LoginActivity.class, new Pair[0]);
                }
                return;
            }
            case 5: {
                // Mirrors branch 4 but builds ChoiceDialog with 0 instead of 1.
                final FragmentActivity mainActivity = activity;
                MyAPP.AppSession companion = MyAPP.session;
                SharedPreferences prefs = companion.getApp()
                        .getSharedPreferences(companion.getApp().getPackageName(), Context.MODE_PRIVATE);
                String token = prefs.getString("token", "");
                Intrinsics.checkNotNull(token);
                String s = token;
                boolean loggedIn;
                if (s.length() > 0) {
                    loggedIn = true;
                } else {
                    loggedIn = false;
                }
                if (loggedIn) {
                    new ChoiceDialog(0).show(mainActivity.getSupportFragmentManager(), "main");
                } else {
                    ActivityLauncher.start(mainActivity, LoginActivity.class, new Pair[0]);
                }
                return;
            }
            case 6: {
                final MainActivity mainActivity = activity;
                MyAPP.AppSession companion = MyAPP.session;
                SharedPreferences prefs = companion.getApp()
                        .getSharedPreferences(companion.getApp().getPackageName(), Context.MODE_PRIVATE);
                String token = prefs.getString("token", "");
                Intrinsics.checkNotNull(token);
                String s = token;
                boolean loggedIn;
                if (s.length() > 0) {
                    loggedIn = true;
                } else {
                    loggedIn = false;
                }
                if (loggedIn) {
                    // No vehicle check here, unlike branches 3, 12, 13 and default: this screen
                    // opens even with an empty vehicleList.
                    ActivityLauncher.start(mainActivity, MyVehicleNotBindingActivity.class, new Pair[0]);
                } else {
                    ActivityLauncher.start(mainActivity, LoginActivity.class, new Pair[0]);
                }
                return;
            }
            case 7: {
                final MainActivity mainActivity = activity;
                MyAPP.AppSession companion = MyAPP.session;
                SharedPreferences prefs = companion.getApp()
                        .getSharedPreferences(companion.getApp().getPackageName(), Context.MODE_PRIVATE);
                String token = prefs.getString("token", "");
                Intrinsics.checkNotNull(token);
                String s = token;
                boolean loggedIn;
                if (s.length() > 0) {
                    loggedIn = true;
                } else {
                    loggedIn = false;
                }
                if (loggedIn) {
                    // Branch 7 likewise opens NewInfoActivity with no vehicle check and no extras.
                    ActivityLauncher.start(mainActivity, NewInfoActivity.class, new Pair[0]);
                } else {
                    ActivityLauncher.start(mainActivity, LoginActivity.class, new Pair[0]);
                }
                return;
            }
            case 8: {
                final MainActivity mainActivity = activity;
                MyAPP.AppSession companion = MyAPP.session;
                SharedPreferences prefs = companion.getApp()
                        .getSharedPreferences(companion.getApp().getPackageName(), Context.MODE_PRIVATE);
                String token = prefs.getString("token", "");
                Intrinsics.checkNotNull(token);
                String s = token;
                boolean loggedIn;
                if (s.length() > 0) {
                    loggedIn = true;
                } else {
                    loggedIn = false;
                }
                if (loggedIn) {
                    // Branches 8 to 11 open the same activity and differ only in the integer
                    // "status" extra, which equals the action minus 8: action 8 sends 0, 9 sends
                    // 1, 10 sends 2 and 11 sends 3.
                    Class<InstallActivationPicturesActivity> activityClass = InstallActivationPicturesActivity.class;
                    // A one-element array, since ActivityLauncher takes its extras as an array of
                    // Pairs; the other branches pass an empty array.
                    Pair[] extras = new Pair[1];
                    extras[0] = new Pair<>("status", 0);
                    ActivityLauncher.start(mainActivity, activityClass, extras);
                } else {
                    ActivityLauncher.start(mainActivity, LoginActivity.class, new Pair[0]);
                }
                return;
            }
            case 9: {
                final MainActivity mainActivity = activity;
                MyAPP.AppSession companion = MyAPP.session;
                SharedPreferences prefs = companion.getApp()
                        .getSharedPreferences(companion.getApp().getPackageName(), Context.MODE_PRIVATE);
                String token = prefs.getString("token", "");
                Intrinsics.checkNotNull(token);
                String s = token;
                boolean loggedIn;
                if (s.length() > 0) {
                    loggedIn = true;
                } else {
                    loggedIn = false;
                }
                if (loggedIn) {
                    Class<InstallActivationPicturesActivity> activityClass = InstallActivationPicturesActivity.class;
                    Pair[] extras = new Pair[1];
                    extras[0] = new Pair<>("status", 1);
                    ActivityLauncher.start(mainActivity, activityClass, extras);
                } else {
                    ActivityLauncher.start(mainActivity, LoginActivity.class, new Pair[0]);
                }
                return;
            }
            case 10: {
                final MainActivity mainActivity = activity;
                MyAPP.AppSession companion = MyAPP.session;
                SharedPreferences prefs = companion.getApp()
                        .getSharedPreferences(companion.getApp().getPackageName(), Context.MODE_PRIVATE);
                String token = prefs.getString("token", "");
                Intrinsics.checkNotNull(token);
                String s = token;
                boolean loggedIn;
                if (s.length() > 0) {
                    loggedIn = true;
                } else {
                    loggedIn = false;
                }
                if (loggedIn) {
                    Class<InstallActivationPicturesActivity> activityClass = InstallActivationPicturesActivity.class;
                    Pair[] extras = new Pair[1];
                    extras[0] = new Pair<>("status", 2);
                    ActivityLauncher.start(mainActivity, activityClass, extras);
                } else {
                    ActivityLauncher.start(mainActivity, LoginActivity.class, new Pair[0]);
                }
                return;
            }
            case 11: {
                final MainActivity mainActivity = activity;
                MyAPP.AppSession companion = MyAPP.session;
                SharedPreferences prefs = companion.getApp()
                        .getSharedPreferences(companion.getApp().getPackageName(), Context.MODE_PRIVATE);
                String token = prefs.getString("token", "");
                Intrinsics.checkNotNull(token);
                String s = token;
                boolean loggedIn;
                if (s.length() > 0) {
                    loggedIn = true;
                } else {
                    loggedIn = false;
                }
                if (loggedIn) {
                    Class<InstallActivationPicturesActivity> activityClass = InstallActivationPicturesActivity.class;
                    Pair[] extras = new Pair[1];
                    extras[0] = new Pair<>("status", 3);
                    // For action 11 the extra is 3, the last of the four status values.
                    ActivityLauncher.start(mainActivity, activityClass, extras);
                } else {
                    ActivityLauncher.start(mainActivity, LoginActivity.class, new Pair[0]);
                }
                return;
            }
            case 12: {
                final MainActivity mainActivity = activity;
                // Branches 12, 13 and default have the same shape as branch 3 and differ only in
                // the activity they start.
                MyAPP.AppSession companion = MyAPP.session;
                SharedPreferences prefs = companion.getApp()
                        .getSharedPreferences(companion.getApp().getPackageName(), Context.MODE_PRIVATE);
                String token = prefs.getString("token", "");
                Intrinsics.checkNotNull(token);
                String s = token;
                boolean loggedIn;
                if (s.length() > 0) {
                    loggedIn = true;
                } else {
                    loggedIn = false;
                }
                if (loggedIn) {
                    // Same vehicle guard as branch 3: with an empty vehicleList, a logged-in user
                    // gets the long toast and ActivationRecordActivity is not started.
                    if (mainActivity.vehicleList.size() <= 0) {
                        Toast.makeText(companion.getApp(), "请先绑定车辆", Toast.LENGTH_LONG).show();
                    } else {
                        ActivityLauncher.start(mainActivity, ActivationRecordActivity.class, new Pair[0]);
                    }
                } else {
                    ActivityLauncher.start(mainActivity, LoginActivity.class, new Pair[0]);
                }
                return;
            }
            case 13: {
                final MainActivity mainActivity = activity;
                MyAPP.AppSession companion = MyAPP.session;
                SharedPreferences prefs = companion.getApp()
                        .getSharedPreferences(companion.getApp().getPackageName(), Context.MODE_PRIVATE);
                String token = prefs.getString("token", "");
                Intrinsics.checkNotNull(token);
                String s = token;
                boolean loggedIn;
                if (s.length() > 0) {
                    loggedIn = true;
                } else {
                    loggedIn = false;
                }
                if (loggedIn) {
                    // Branch 13 repeats the guard; with one or more entries in vehicleList,
                    // BlacklistActivity starts.
                    if (mainActivity.vehicleList.size() <= 0) {
                        Toast.makeText(companion.getApp(), "请先绑定车辆", Toast.LENGTH_LONG).show();
                    } else {
                        ActivityLauncher.start(mainActivity, BlacklistActivity.class, new Pair[0]);
                    }
                } else {
                    ActivityLauncher.start(mainActivity, LoginActivity.class, new Pair[0]);
                }
                return;
            }
            default: {
                // Any action outside 0 to 13, such as 14 or -1, lands here, goes through the login
                // and vehicle checks and opens PassageActivity.
                final MainActivity mainActivity = activity;
                MyAPP.AppSession companion = MyAPP.session;
                SharedPreferences prefs = companion.getApp()
                        .getSharedPreferences(companion.getApp().getPackageName(), Context.MODE_PRIVATE);
                String token = prefs.getString("token", "");
                Intrinsics.checkNotNull(token);
                String s = token;
                boolean loggedIn;
                if (s.length() > 0) {
                    loggedIn = true;
                } else {
                    loggedIn = false;
                }
                if (loggedIn) {
                    if (mainActivity.vehicleList.size() <= 0) {
                        Toast.makeText(companion.getApp(), "请先绑定车辆", Toast.LENGTH_LONG).show();
                    } else {
                        ActivityLauncher.start(mainActivity, PassageActivity.class, new Pair[0]);
                    }
                } else {
                    // A logged-out user is sent to login before vehicleList is checked, so the
                    // toast about a missing vehicle never shows without a token.
                    ActivityLauncher.start(mainActivity, LoginActivity.class, new Pair[0]);
                }
                return;
            }
        }
    }

}
