/*
 * Appends the hex form of bArr and then str to sb, and returns nothing.
 */
package app.callbacks;

import hexutil.HexUtils;

public final class ByteHexAppender {
    public static void appendBytesToHexString(byte[] bArr, StringBuilder sb, String str) {
        sb.append(HexUtils.bytesToHex(bArr));
        sb.append(str);
    }
}
