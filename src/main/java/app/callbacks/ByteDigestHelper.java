package app.callbacks;

import hexutil.HexUtils;

public final class ByteDigestHelper {
    /**
     * Changes sb: appends the hex of bArr, then str. Returns trimIndent applied to the whole buffer.
     */
    public static String digestAndAppend(byte[] bArr, StringBuilder sb, String str) {
        sb.append(HexUtils.bytesToHex(bArr));
        sb.append(str);
        return kotlin.text.StringsKt.trimIndent(sb.toString());
    }
}
