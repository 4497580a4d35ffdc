/*
 * Logs str joined with str2 under tag str3. Null-checks str4, using str5 as the message, then
 * returns the length of str2.
 */
package app.callbacks;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class LogHelper {
    public static int logAndMeasure(String str, String str2, String str3, String str4, String str5) {
        Log.e(str3, Intrinsics.stringPlus(str, str2));
        Intrinsics.checkNotNullExpressionValue(str4, str5);
        return str2.length();
    }
}
