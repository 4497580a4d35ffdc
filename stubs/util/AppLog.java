// Stand-in for the vendor OBU SDK's logger (not in the repo): hands every line to android.util.Log.
package util;

import android.util.Log;

public final class AppLog {

    public static void init() {
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag == null || tag.isEmpty() ? "AppLog" : tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        log(Log.INFO, "", msg);
    }
}
