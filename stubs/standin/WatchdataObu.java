/*
 * Stand-in for a Watchdata "ETC-WQ" OBU on Bluetooth LE (vendor status 2), answering from the
 * state of its ObuState. It is a WeChat AirSync device (service FEE7, the client writes FEC7, the OBU
 * indicates on FEC8): on connect it pushes an AuthRequest (10001, its device id after the other
 * fields); each client packet is FE 01 len(2) cmd(2)=30001 seq(2) + a BasePush whose bytes field
 * holds one 0x33 frame (33 seq 80|more len payload xor). The payload is a command of app.proto.ApduCodec:
 * A3 (card) or AC (ESAM), 00, length(2, low byte first), 80-TLV of APDUs. The OBU runs the APDUs
 * up to the first that fails and answers a SendDataRequest (10002: BaseRequest, data = one 0x33
 * frame) whose payload is cmd+0x10, 00, 00, length(2), 81-TLV of the responses (data + status word).
 */
package standin;


import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import hexutil.HexUtils;

public class WatchdataObu extends ObuPeer {

    public WatchdataObu(String name, String address, ObuState obu) {
        super(name, address, obu);
    }

    @Override
    public List<Notification> onConnected() {
        // AuthRequest: BaseRequest{}, protoVersion 1, authProto 1, authMethod 0, then the device id
        // (16 bytes) last, so that byte 14 of the packet, which the app reads as 80|frames, is the
        // authMethod tag (28) for any id
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(new byte[]{0x0A, 0, 0x18, 1, 0x20, 1, 0x28, 0, 0x12, 16}, 0, 10);
        byte[] id = HexUtils.hexToBytes((obu.obuId + obu.obuId));
        body.write(id, 0, 16);
        return airSyncPush(10001, body.toByteArray());
    }

    @Override
    public synchronized List<Notification> onWrite(UUID characteristic, byte[] value) {
        List<Notification> out = new ArrayList<>();
        byte[] buf = WRITE.equals(characteristic) ? airSyncPacket(value) : null;
        if (buf == null || ((buf[4] & 0xFF) << 8 | (buf[5] & 0xFF)) != 30001) return out;
        byte[] frame = data(buf);
        if (frame == null || frame.length < 5 || frame[0] != 0x33) return out;
        int n = frame[3] & 0xFF;
        if (frame.length != n + 5) return out;
        byte xor = 0;
        for (int i = 1; i < n + 4; i++) xor ^= frame[i];
        if (xor != frame[n + 4]) return out;
        byte[] reply = answer(java.util.Arrays.copyOfRange(frame, 4, n + 4));
        byte[] replyFrame = frame33(frame[1], 0x80, reply, 0, reply.length);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(0x0A);
        body.write(0);
        body.write(0x12);
        body.write(replyFrame.length);
        body.write(replyFrame, 0, replyFrame.length);
        return airSyncPush(10002, body.toByteArray());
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
}
