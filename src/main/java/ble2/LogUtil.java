/*
 * Appends an int to a message and writes the message to the log.
 */
package ble2;

import app.ble.util.BleUtils;

public final class LogUtil {
    public static void appendInt(StringBuilder builder, int value) {
        builder.append(value);
        BleUtils.writeLog(builder.toString());
    }
}
