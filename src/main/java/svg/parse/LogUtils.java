/*
 * Appends ch and text to builder, then writes the builder's whole contents as an Android error log
 * under tag.
 */
package svg.parse;

import android.util.Log;

public final class LogUtils {
    public static void appendAndLog(StringBuilder builder, char ch, String text, String tag) {
        builder.append(ch);
        builder.append(text);
        Log.e(tag, builder.toString());
    }

}
