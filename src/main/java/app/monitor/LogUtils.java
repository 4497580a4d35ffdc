/*
 * Thin wrappers over android.util.Log that print only when their fixed priority (2 for debug, 5
 * for error) is at least level; with level 0, both always print.
 */
package app.monitor;

import android.os.Environment;
import android.util.Log;

public class LogUtils {
    public static final int level = 0;


    static{
        // 读取外部存储目录
        Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static void debug(String tag, String msg) {
        tag = "" + tag ;
        if (2 >= level) {
            Log.d(tag, msg);
        }
    }



    public static void error(String tag, String msg) {
        tag = "" + tag ;
        if (5 >= level) {
            Log.e(tag, msg);
        }
    }

}
