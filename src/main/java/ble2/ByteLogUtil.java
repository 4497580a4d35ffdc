/*
 * Appends the hex of a byte range to a message and writes the result to the log.
 */
package ble2;

import app.ble.util.BleUtils;

public final class ByteLogUtil {
    public static void appendBytes(byte[] bytes, int offset, int length, StringBuilder builder) {
        builder.append(BleUtils.bytesToHex(bytes, offset, length));
        BleUtils.writeLog(builder.toString());
    }
}
