// Stand-in for the vendor OBU SDK's byte helpers (not in the repo); hex/byte conversions that
// the repo already has (hexutil.HexUtils, BleUtils.bytesToHex) are not repeated here.
package util;

import java.nio.charset.StandardCharsets;
import java.util.List;

public final class ByteUtils {

    /** Hex text of ASCII bytes, e.g. "4F4255" gives "OBU"; NUL bytes end the text. */
    public static String hexToAscii(String hex) {
        byte[] bytes = hexutil.HexUtils.hexToBytes(hex);
        int n = 0;
        while (n < bytes.length && bytes[n] != 0) {
            n++;
        }
        return new String(bytes, 0, n, StandardCharsets.US_ASCII);
    }

    /** Unsigned big-endian amount (balance in fen), e.g. 00 00 27 10 gives 10000. */
    public static int toAmount(byte[] bytes) {
        return app.reader.CardUtil.bytesToInt(bytes, bytes.length);
    }

    public static byte[] toByteArray(List<Byte> list, int offset, int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = list.get(offset + i);
        }
        return out;
    }

    public static int toUnsignedShort(int value) {
        return value & 0xFFFF;
    }

    public static byte[] copyRange(byte[] src, int offset, int length) {
        byte[] out = new byte[length];
        System.arraycopy(src, offset, out, 0, length);
        return out;
    }

    /** Status word as hex text, e.g. 0x9000 gives "9000". */
    public static String formatStatus(int status) {
        return Integer.toHexString(status);
    }
}
