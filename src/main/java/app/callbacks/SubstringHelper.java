/*
 * Cuts tag from index logFileKey2 up to, but not including, panNo2 (an out-of-range index throws),
 * decodes that text with decodeMethod and passes the result to targetClass.parseHexInt; the method
 * returns nothing.
 */
package app.callbacks;

import app.reader.CardUtil;

public final class SubstringHelper {

    public static final void copySubstring(String tag, int logFileKey2, int panNo2, String userId,
            CardUtil decodeMethod, CardUtil targetClass) {
        String substringResult = tag.substring(logFileKey2, panNo2);
        targetClass.parseHexInt(decodeMethod.decodeField(substringResult));
    }
}
