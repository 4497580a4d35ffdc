/*
 * Appends the hex of bArr to sb, then logs the whole buffer at error level under tag str.
 */
package app.callbacks;

import android.util.Log;

import hexutil.HexUtils;

public final class ByteHexLogHelper {
    public static void appendHexAndLog(byte[] bArr, StringBuilder sb, String str) {
        sb.append(HexUtils.bytesToHex(bArr));
        Log.e(str, sb.toString());
    }
}
