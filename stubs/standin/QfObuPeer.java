/*
 * Stand-in for a QF (alvebex) OBU's BLE side: it takes the frames written to its write
 * characteristic (33 SEQ CTL LEN DATA BCC, first CTL = 0x80 | frames left, at most 15 data bytes),
 * joins them into a request [stx, cmd, len lo, len hi, args] and answers in the same framing:
 * A2 = handshake (B2 FF 00), A3 = card channel, A1 = ESAM channel, whose args are an APDU list
 * (count, then length + APDU each) answered as B3/B1 cmd 00 len-lo len-hi + reply list, each
 * reply computed by the OBU's state (ObuState).
 */
package standin;


import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import hexutil.HexUtils;

public class QfObuPeer extends ObuPeer {

    /** Requests answered so far (stx, cmd, APDUs), for tests. */
    public final List<String> log = new ArrayList<>();
    private final ByteArrayOutputStream request = new ByteArrayOutputStream();
    private int framesLeft = -1;

    public QfObuPeer(String name, String address, ObuState obu) {
        super(name, address, obu);
    }

    /** Takes one written frame; returns the notification frames of the reply (none until complete). */
    @Override
    public synchronized List<Notification> onWrite(UUID characteristic, byte[] frame) {
        List<Notification> out = new ArrayList<>();
        if (!WRITE.equals(characteristic) || frame.length < 5 || frame[0] != 0x33) return out;
        int ctl = frame[2] & 0xFF, len = frame[3] & 0xFF;
        if ((ctl & 0x80) != 0) request.reset();
        request.write(frame, 4, Math.min(len, frame.length - 5));
        framesLeft = ctl & 0x7F;
        if (framesLeft != 0) return out;
        byte[] req = request.toByteArray();
        byte[] reply = answer(req);
        return indicate33(frame[1], reply);
    }

    private byte[] answer(byte[] req) {
        int stx = req[0] & 0xFF, cmd = req[1] & 0xFF;
        int len = (req[2] & 0xFF) | ((req[3] & 0xFF) << 8);
        if (stx == 0xA2) {
            log.add("A2");
            return new byte[]{(byte) 0xB2, (byte) cmd, 0};
        }
        int channel = stx == 0xA1 ? ObuState.ESAM : ObuState.CARD;
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        int count = req[4] & 0xFF, pos = 5;
        list.write(count);
        for (int i = 0; i < count && pos < 4 + len; i++) {
            int n = req[pos++] & 0xFF;
            String apdu = ObuState.hex(req, pos, n);
            pos += n;
            log.add((channel == ObuState.ESAM ? "ESAM " : "CARD ") + apdu);
            byte[] r = HexUtils.hexToBytes(obu.apdu(channel, apdu));
            list.write(r.length);
            list.write(r, 0, r.length);
        }
        byte[] payload = list.toByteArray();
        byte[] out = new byte[payload.length + 5];
        out[0] = (byte) (channel == ObuState.ESAM ? 0xB1 : 0xB3);
        out[1] = (byte) cmd;
        out[2] = 0;
        out[3] = (byte) (payload.length & 0xFF);
        out[4] = (byte) (payload.length >> 8);
        System.arraycopy(payload, 0, out, 5, payload.length);
        return out;
    }
}
