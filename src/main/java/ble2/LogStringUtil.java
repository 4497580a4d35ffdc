/*
 * Appends an int and then a string to a message, and writes the whole message to the log.
 */
package ble2;

import app.ble.util.BleUtils;

public final class LogStringUtil {
    public static void appendIntAndString(StringBuilder builder, int intValue, String strValue) {
        builder.append(intValue);
        builder.append(strValue);
        BleUtils.writeLog(builder.toString());
    }
}
