/*
 * Appends logFileKey's decimal digits, panNo and errorMsg's message to the caller's builder, then
 * returns the builder's full text.
 */
package app.callbacks;

import result.Result;

public final class StringBuilderHelper {

    public static final String appendAndGet(StringBuilder tag, int logFileKey, String panNo, Result errorMsg) {
        tag.append(logFileKey);
        tag.append(panNo);
        tag.append(errorMsg.getMessage());
        return tag.toString();
    }
}
