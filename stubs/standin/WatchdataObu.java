/*
 * Stand-in for a Watchdata "ETC-WQ" OBU on Bluetooth LE (vendor status 2), answering from the
 * state of its ObuState. It is a WeChat AirSync device (service FEE7, the client writes FEC7, the OBU
 * indicates on FEC8): on connect it pushes an AuthRequest (10001); each client packet is
 * FE 01 len(2) cmd(2)=30001 seq(2) + a BasePush whose bytes field holds one 0x33 frame
 * (33 seq 80|more len payload xor). The payload is a command of app.proto.ApduCodec:
 * A3 (card) or AC (ESAM), 00, length(2, low byte first), 80-TLV of APDUs. The OBU runs the APDUs
 * up to the first that fails and answers a SendDataRequest (10002: BaseRequest, data = one 0x33
 * frame) whose payload is cmd+0x10, 00, 00, length(2), 81-TLV of the responses (data + status word).
 */
package standin;


import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WatchdataObu extends ObuPeer {

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private int seq;

    public WatchdataObu(String name, String address, ObuState obu) {
        super(name, address, obu);
    }

    @Override
    public List<Notification> onConnected() {
        // AuthRequest: BaseRequest{} and a 16-byte md5 of the device id
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(0x0A);
        body.write(0);
        body.write(0x12);
        body.write(16);
        byte[] id = IssuerGateway.bytes((obu.obuId + obu.obuId));
        body.write(id, 0, 16);
        return chunks(INDICATE, packet(10001, body.toByteArray()));
    }

    @Override
    public synchronized List<Notification> onWrite(UUID characteristic, byte[] value) {
        List<Notification> out = new ArrayList<>();
        if (!WRITE.equals(characteristic)) return out;
        pending.write(value, 0, value.length);
        byte[] buf = pending.toByteArray();
        if (buf.length < 8) return out;
        if ((buf[0] & 0xFF) != 0xFE || buf[1] != 1) {
            pending.reset();
            return out;
        }
        int len = ((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF);
        if (buf.length < len) return out;
        pending.reset();
        int cmd = ((buf[4] & 0xFF) << 8) | (buf[5] & 0xFF);
        if (cmd != 30001) return out;
        byte[] frame = null;
        for (byte[] field : lengthDelimited(buf, 8, len)) {
            if (field.length >= 5 && field[0] == 0x33) frame = field;
        }
        if (frame == null) return out;
        int n = frame[3] & 0xFF;
        if (frame.length != n + 5) return out;
        byte xor = 0;
        for (int i = 1; i < n + 4; i++) xor ^= frame[i];
        if (xor != frame[n + 4]) return out;
        byte[] payload = new byte[n];
        System.arraycopy(frame, 4, payload, 0, n);
        byte[] reply = answer(payload);
        byte[] replyFrame = new byte[reply.length + 5];
        replyFrame[0] = 0x33;
        replyFrame[1] = frame[1];
        replyFrame[2] = (byte) 0x80;
        replyFrame[3] = (byte) reply.length;
        System.arraycopy(reply, 0, replyFrame, 4, reply.length);
        byte x = 0;
        for (int i = 1; i < reply.length + 4; i++) x ^= replyFrame[i];
        replyFrame[reply.length + 4] = x;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(0x0A);
        body.write(0);
        body.write(0x12);
        body.write(replyFrame.length);
        body.write(replyFrame, 0, replyFrame.length);
        return chunks(INDICATE, packet(10002, body.toByteArray()));
    }

    /** A3/AC 00 len(2) 80-TLV → cmd+0x10 00 00 len(2) 81-TLV. */
    protected byte[] answer(byte[] payload) {
        int cmd = payload[0] & 0xFF;
        int status = 0;
        List<String> replies = new ArrayList<>();
        List<String> apdus = payload.length > 4 ? Tlv.items(payload, 4, 0x80) : null;
        if (apdus == null || (cmd != 0xA3 && cmd != 0xAC)) {
            status = 0xE2;
        } else {
            for (String apdu : apdus) {
                String r = obu.apdu(cmd == 0xA3 ? ObuState.CARD : ObuState.ESAM, apdu);
                replies.add(r);
                if (!r.endsWith("9000")) break;
            }
        }
        byte[] tlv = status == 0 ? Tlv.build(0x81, replies) : new byte[0];
        byte[] out = new byte[5 + tlv.length];
        out[0] = (byte) (cmd + 0x10);
        out[1] = (byte) status;
        out[3] = (byte) (tlv.length >> 8);
        out[4] = (byte) tlv.length;
        System.arraycopy(tlv, 0, out, 5, tlv.length);
        return out;
    }

    private byte[] packet(int cmd, byte[] body) {
        int len = body.length + 8;
        byte[] p = new byte[len];
        p[0] = (byte) 0xFE;
        p[1] = 1;
        p[2] = (byte) (len >> 8);
        p[3] = (byte) len;
        p[4] = (byte) (cmd >> 8);
        p[5] = (byte) cmd;
        seq++;
        p[6] = (byte) (seq >> 8);
        p[7] = (byte) seq;
        System.arraycopy(body, 0, p, 8, body.length);
        return p;
    }

    /** Length-delimited field values of a protobuf message, nested messages searched too. */
    private static List<byte[]> lengthDelimited(byte[] b, int from, int to) {
        List<byte[]> out = new ArrayList<>();
        int[] at = {from};
        while (at[0] < to) {
            long tag = varint(b, at);
            int type = (int) (tag & 7);
            if (type == 0) {
                varint(b, at);
            } else if (type == 2) {
                int len = (int) varint(b, at);
                if (len < 0 || at[0] + len > to) return out;
                byte[] v = new byte[len];
                System.arraycopy(b, at[0], v, 0, len);
                out.add(v);
                if (len > 0 && (v[0] & 0xFF) != 0x33) out.addAll(lengthDelimited(b, at[0], at[0] + len));
                at[0] += len;
            } else if (type == 5) {
                at[0] += 4;
            } else if (type == 1) {
                at[0] += 8;
            } else {
                return out;
            }
        }
        return out;
    }

    private static long varint(byte[] b, int[] at) {
        long v = 0;
        for (int shift = 0; at[0] < b.length && shift < 64; shift += 7) {
            byte x = b[at[0]++];
            v |= (long) (x & 0x7F) << shift;
            if ((x & 0x80) == 0) break;
        }
        return v;
    }
}
