/*
 * Joins str and str2 through a StringBuffer and returns the result after a not-null check that
 * uses str3 as its failure message.
 */
package app.callbacks;

import kotlin.jvm.internal.Intrinsics;

public final class StringJoinHelper {
    public static String concatAndCheck(String str, String str2, String str3) {
        String obj;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(str);
        stringBuffer.append(str2);
        obj = stringBuffer.toString();
        Intrinsics.checkNotNullExpressionValue(obj, str3);
        return obj;
    }
}
