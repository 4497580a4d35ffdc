/*
 * Stand-in helper for the OBU stand-ins: the APDU list TLV of the vendor OBU protocols
 * (outer tag 0x80 for commands, 0x81 for replies; items tagged 1, 2, ...; lengths <= 0x80 in one
 * byte, 0x81 nn, or 0x82 nnnn).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import hexutil.HexUtils;

public final class Tlv {

    private Tlv() {
    }

    /** The items (hex) of the TLV with outer [tag] at [from] in [b]; null when malformed. */
    public static List<String> items(byte[] b, int from, int tag) {
        if (b.length < from + 2 || (b[from] & 0xFF) != tag) return null;
        int[] at = {from + 1};
        int total = length(b, at);
        if (total < 0 || at[0] + total > b.length) return null;
        int end = at[0] + total;
        List<String> out = new ArrayList<>();
        while (at[0] < end) {
            int itemTag = b[at[0]++] & 0xFF;
            if (itemTag != out.size() + 1) return null;
            int len = length(b, at);
            if (len < 0 || at[0] + len > end) return null;
            byte[] v = new byte[len];
            System.arraycopy(b, at[0], v, 0, len);
            out.add(HexUtils.bytesToHex(v));
            at[0] += len;
        }
        return out;
    }

    public static byte[] build(int tag, List<String> items) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < items.size(); i++) {
            byte[] v = HexUtils.hexToBytes(items.get(i));
            body.write(i + 1);
            writeLength(body, v.length);
            body.write(v, 0, v.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        writeLength(out, body.size());
        byte[] b = body.toByteArray();
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    private static int length(byte[] b, int[] at) {
        if (at[0] >= b.length) return -1;
        int first = b[at[0]++] & 0xFF;
        if (first <= 0x80) return first;
        if (first == 0x81 && at[0] < b.length) return b[at[0]++] & 0xFF;
        if (first == 0x82 && at[0] + 1 < b.length) {
            int v = ((b[at[0]] & 0xFF) << 8) | (b[at[0] + 1] & 0xFF);
            at[0] += 2;
            return v;
        }
        return -1;
    }

    private static void writeLength(ByteArrayOutputStream out, int len) {
        if (len <= 0x80) {
            out.write(len);
        } else if (len <= 0xFF) {
            out.write(0x81);
            out.write(len);
        } else {
            out.write(0x82);
            out.write(len >> 8);
            out.write(len & 0xFF);
        }
    }
}
