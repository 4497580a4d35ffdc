package app.ble;

import android.content.SharedPreferences;

import cn.weldavik.e.config.MyAPP;

public final class PrefsUtil {

    /**
     * Writes one string with commit(), which blocks until it is stored. The preferences file is
     * named after the package, and mode 0 is MODE_PRIVATE.
     */
    public static void saveString(MyAPP.AppSession appSession, MyAPP app, int mode, String key, String value) {
        SharedPreferences.Editor edit = app.getSharedPreferences(appSession.getApp().getPackageName(), mode).edit();
        edit.putString(key, value);
        edit.commit();
    }

}
