package app.callbacks;

import android.util.Log;

import app.util.HexUtil;

public final class ByteHexLogHelper {
    /**
     * Appends the hex of bArr to sb in place and logs the whole buffer under tag str.
     */
    public static void appendHexAndLog(byte[] bArr, StringBuilder sb, String str) {
        sb.append(HexUtil.bytesToHex(bArr));
        Log.e(str, sb.toString());
    }
}
