/*
 * Stand-in for a Lannovio OBU on Bluetooth LE (vendor status 0), answering the SDK's 0x33 frames
 * (see channel/CommandChannel, card/FrameSender) from the state of its ObuState: service FEE7, the
 * client writes FEC7, the OBU indicates on FEC8. A frame is 33 seq 80|more len payload xor(1..);
 * the OBU answers each command payload [cmd, data] with [cmd+0x10, status, data], split into
 * frames of at most 15 payload bytes, one indication each. 0xA3 [channel, 80-TLV of APDUs] runs
 * the APDUs on the card (1) or ESAM (2) and answers an 81-TLV of their response data.
 */
package standin;


import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import hexutil.HexUtils;

public class LannovioObu extends ObuPeer {

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final ByteArrayOutputStream payload = new ByteArrayOutputStream();

    public LannovioObu(String name, String address, ObuState obu) {
        super(name, address, obu);
    }

    @Override
    public synchronized List<Notification> onWrite(UUID characteristic, byte[] value) {
        List<Notification> out = new ArrayList<>();
        if (!WRITE.equals(characteristic)) return out;
        pending.write(value, 0, value.length);
        byte[] buf = pending.toByteArray();
        if (buf.length < 4) return out;
        int len = buf[3] & 0xFF;
        if (buf[0] != 0x33 || buf.length > len + 5) { // out of step: drop what came
            pending.reset();
            return out;
        }
        if (buf.length < len + 5) return out;
        pending.reset();
        byte xor = 0;
        for (int i = 1; i < len + 4; i++) xor ^= buf[i];
        if (xor != buf[len + 4]) {
            payload.reset();
            return out;
        }
        payload.write(buf, 4, len);
        if ((buf[2] & 0x7F) != 0) return out; // more frames follow
        byte[] command = payload.toByteArray();
        payload.reset();
        byte[] reply = answer(command);
        return indicate33(buf[1], reply);
    }

    /** [cmd, data...] → [cmd + 0x10, status, data...]. */
    protected byte[] answer(byte[] command) {
        int cmd = command[0] & 0xFF;
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int status = 0;
        switch (cmd) {
            case 0xA3: {
                int channel = command.length > 1 ? command[1] : 0;
                List<String> apdus = Tlv.items(command, 2, 0x80);
                if (apdus == null || (channel != 1 && channel != 2)) {
                    status = 0x8A;
                    break;
                }
                if (channel == 1 && !obu.cardPresent) {
                    status = 0xE5;
                    break;
                }
                List<String> replies = new ArrayList<>();
                for (String apdu : apdus) {
                    String r = obu.apdu(channel == 1 ? ObuState.CARD : ObuState.ESAM, apdu);
                    String sw = r.substring(r.length() - 4);
                    if (!sw.equals("9000")) {
                        status = 0xE8;
                        break;
                    }
                    replies.add(r.substring(0, r.length() - 4));
                }
                if (status == 0) {
                    byte[] tlv = Tlv.build(0x81, replies);
                    data.write(tlv, 0, tlv.length);
                }
                break;
            }
            case 0xA2: { // card number
                if (!obu.cardPresent) {
                    status = 0xE5;
                    break;
                }
                byte[] id = HexUtils.hexToBytes(obu.cardNumber());
                data.write(id, 0, id.length);
                break;
            }
            case 0xC0: { // serial number, as text (the app reads it as ASCII)
                byte[] sn = obu.obuId.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
                data.write(sn, 0, sn.length);
                break;
            }
            case 0xC3: // power on
                break;
            case 0xCC: { // manufacturer
                byte[] m = "LANNOVIO".getBytes();
                data.write(m, 0, m.length);
                break;
            }
            case 0xCD: // version
            case 0xC1:
            case 0xC2: {
                data.write(1);
                data.write(0);
                break;
            }
            default:
                status = 0xE2;
        }
        byte[] d = data.toByteArray();
        byte[] reply = new byte[d.length + 2];
        reply[0] = (byte) (cmd + 0x10);
        reply[1] = (byte) status;
        System.arraycopy(d, 0, reply, 2, d.length);
        return reply;
    }
}
