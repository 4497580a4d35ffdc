/*
 * Stand-in for a JuLi (GanSu) OBU's BLE side, a WeChat AirSync device on service FEE7 (write
 * FEC7, indicate FEC8). AirSync frames are FE 01 LEN(2) CMD(2) SEQ(2) + protobuf, sent in 20-byte
 * packets. On connect it pushes AuthRequest (10001); the phone's AuthResponse (20001) is answered
 * with InitRequest (10003); the InitResponse (20003) opens the session. Then each RecvDataPush
 * (30001) carries a protocol-33 frame in field 2, whose APDUs the OBU's state (ObuState) answers
 * (see answer33 for the layout); the reply goes back as SendDataRequest (10002, field 2).
 */
package standin;


import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import hexutil.HexUtils;

public class JuliObuPeer extends ObuPeer {

    /** AirSync commands received (20001, 20003, 30001 ...), for tests. */
    public final List<Integer> log = new ArrayList<>();
    /** Protocol-33 frames received in RecvDataPush (hex), for tests. */
    public final List<String> frames33 = new java.util.concurrent.CopyOnWriteArrayList<>();
    private int sn33;
    private final StringBuilder pending = new StringBuilder();

    public JuliObuPeer(String name, String address, ObuState obu) {
        super(name, address, obu);
        // an APDU round takes the OBU this long: its answer comes after the phone has seen its
        // own write confirmed (the SDK's sender counts frames on that confirmation)
        replyDelayMillis = 60;
    }

    @Override
    public List<Notification> onConnected() {
        // AuthRequest: base request (1), proto version (3), auth proto (4), auth method 1 (5), MAC (7)
        return push(10001, "0A00" + "1801" + "2001" + "2801" + "3A06" + address.replace(":", ""));
    }

    @Override
    public synchronized List<Notification> onWrite(UUID characteristic, byte[] value) {
        List<Notification> out = new ArrayList<>();
        byte[] f = WRITE.equals(characteristic) ? airSyncPacket(value) : null;
        if (f == null) return out;
        int cmd = ((f[4] & 0xFF) << 8) | (f[5] & 0xFF);
        log.add(cmd);
        switch (cmd) {
            case 20001:
                return push(10003, "0A00");
            case 20003:
                return out;
            case 30001: {
                byte[] data = data(f);
                if (data == null) return out;
                frames33.add(ObuState.hex(data, 0, data.length));
                data = answer33(data);
                if (data == null) return out;
                return push(10002, "0A00" + "12" + varint(data.length) + ObuState.hex(data, 0, data.length));
            }
            default:
                return out;
        }
    }

    /**
     * The answer to one protocol-33 frame (33 SN CTL LEN DATA BCC), or null while more frames of
     * the request are due (CTL other than 80/00). The request's DATA is a command byte, then the
     * APDU list: A2/AA reset; A3 the card; A7/AC or A1 20 the ESAM; the list is LEN(2, low byte
     * first) + TLV 80 (items 01, 02 ...), after a status byte 00 where the SDK puts one. The reply
     * is one frame whose DATA is the command byte + 0x10, status 00, the channel (01 card, 02 ESAM),
     * LEN(2, low byte first) and TLV 81 with each APDU's answer (data + status word) from the
     * OBU's state: 4 bytes before the TLV, as the SDK's parsers read it (TlvParser.
     * parseResponseData skips them; a raw ESAM reply is cut after 16 hex characters).
     */
    protected byte[] answer33(byte[] request) {
        if (request.length < 5 || (request[0] & 0xFF) != 0x33) return null;
        int ctl = request[2] & 0xFF, len = request[3] & 0xFF;
        pending.append(ObuState.hex(request, 4, Math.min(len, request.length - 5)));
        if (ctl != 0x80 && ctl != 0x00) return null;
        byte[] data = HexUtils.hexToBytes(pending.toString());
        pending.setLength(0);
        int cmd = data[0] & 0xFF;
        String body = "";
        if (cmd != 0xA2 && cmd != 0xAA) {
            int channel = cmd == 0xA3 ? ObuState.CARD : ObuState.ESAM;
            List<String> apdus = Tlv.items(data, 4, 0x80);
            if (apdus == null) apdus = Tlv.items(data, 3, 0x80);
            if (apdus == null) return frame33(new byte[]{(byte) (cmd + 0x10), 1});
            List<String> answers = new ArrayList<>();
            for (String apdu : apdus) answers.add(obu.apdu(channel, apdu));
            byte[] tlv = Tlv.build(0x81, answers);
            body = String.format("%02X%02X", channel == ObuState.CARD ? 1 : 2, tlv.length & 0xFF)
                    + String.format("%02X", tlv.length >> 8) + ObuState.hex(tlv, 0, tlv.length);
        }
        return frame33(HexUtils.hexToBytes(String.format("%02X", cmd + 0x10) + "00" + body));
    }

    private byte[] frame33(byte[] data) {
        return frame33(sn33++ % 9, 0x80, data, 0, data.length);
    }

    private List<Notification> push(int cmd, String body) {
        return airSyncPush(cmd, HexUtils.hexToBytes(body));
    }

    private static String varint(int v) {
        StringBuilder sb = new StringBuilder();
        while (v >= 0x80) { sb.append(String.format("%02X", (v & 0x7F) | 0x80)); v >>>= 7; }
        return sb.append(String.format("%02X", v)).toString();
    }
}
