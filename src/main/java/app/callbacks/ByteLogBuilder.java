/*
 * Appends the hex of bArr to sb and logs sb under tag str. Returns a new builder that starts with
 * str2, ready for the next line.
 */
package app.callbacks;

import android.util.Log;

import hexutil.HexUtils;

public final class ByteLogBuilder {
    public static StringBuilder appendLogAndNext(byte[] bArr, StringBuilder sb, String str, String str2) {
        sb.append(HexUtils.bytesToHex(bArr));
        Log.e(str, sb.toString());
        return new StringBuilder().append(str2);
    }
}
