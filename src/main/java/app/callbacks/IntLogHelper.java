/*
 * Logs str followed by the decimal form of i at error level under tag str2.
 */
package app.callbacks;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class IntLogHelper {
    public static void logFormatted(int i, String str, String str2) {
        Log.e(str2, Intrinsics.stringPlus(str, Integer.valueOf(i)));
    }
}
