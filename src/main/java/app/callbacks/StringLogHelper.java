/*
 * Appends str to sb, then logs the whole buffer under tag str2.
 */
package app.callbacks;

import android.util.Log;

public final class StringLogHelper {
    public static void appendAndLog(StringBuilder sb, String str, String str2) {
        sb.append(str);
        Log.e(str2, sb.toString());
    }
}
