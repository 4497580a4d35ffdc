package app.callbacks;

import app.util.HexUtil;

public final class ByteDigestHelper {
    /**
     * Changes sb: appends the hex of bArr, then str. Returns ha.d_2.A applied to the whole buffer.
     */
    public static String digestAndAppend(byte[] bArr, StringBuilder sb, String str) {
        sb.append(HexUtil.bytesToHex(bArr));
        sb.append(str);
        return ha.d_2.A(sb.toString());
    }
}
