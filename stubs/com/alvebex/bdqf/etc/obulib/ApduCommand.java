// Stand-in for the vendor QF (alvebex) OBU library's APDU list (not in the repo). On the wire a list is its count, then per APDU one length
// byte and the APDU; the reply has the same shape, each entry being reply data plus status word.
package com.alvebex.bdqf.etc.obulib;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import hexutil.HexUtils;

public class ApduCommand {

    public static final class Entry {
        private final byte[] data;

        Entry(byte[] data) {
            this.data = data;
        }

        public byte[] data() {
            return data;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    /** hex may contain spaces. */
    public void add(String hex, boolean secure, boolean last) {
        entries.add(new Entry(HexUtils.hexToBytes(hex.replace(" ", ""))));
    }

    public void clear() {
        entries.clear();
    }

    public int count() {
        return entries.size();
    }

    public Entry get(int index) {
        return entries.get(index);
    }

    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(entries.size());
        for (Entry entry : entries) {
            out.write(entry.data.length);
            out.write(entry.data, 0, entry.data.length);
        }
        return out.toByteArray();
    }

    /**
     * Replaces the commands by the replies in payload. Each reply must hold at least minLength
     * bytes (the status word).
     */
    public boolean validate(byte[] payload, int minLength) {
        if (payload == null || payload.length < 1) {
            return false;
        }
        int count = payload[0] & 0xFF;
        List<Entry> replies = new ArrayList<>();
        int pos = 1;
        for (int i = 0; i < count; i++) {
            if (pos >= payload.length) {
                return false;
            }
            int len = payload[pos++] & 0xFF;
            if (len < minLength || pos + len > payload.length) {
                return false;
            }
            byte[] data = new byte[len];
            System.arraycopy(payload, pos, data, 0, len);
            replies.add(new Entry(data));
            pos += len;
        }
        entries.clear();
        entries.addAll(replies);
        return true;
    }
}
