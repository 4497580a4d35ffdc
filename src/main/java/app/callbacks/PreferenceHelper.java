/*
 * Reads a string from the preferences file named after session's app package, opened through app
 * with mode; a missing key returns defaultValue.
 */
package app.callbacks;

import cn.weldavik.e.config.MyAPP;

public final class PreferenceHelper {

    public static final String getPreference(MyAPP.AppSession session, MyAPP app, int mode, String key,
            String defaultValue) {
        return app.getSharedPreferences(session.getApp().getPackageName(), mode).getString(key, defaultValue);
    }
}
