/*
 * Stand-in for a JuLi (GanSu) OBU's BLE side, a WeChat AirSync device on service FEE7 (write
 * FEC7, indicate FEC8). AirSync frames are FE 01 LEN(2) CMD(2) SEQ(2) + protobuf, sent in 20-byte
 * packets. On connect it pushes AuthRequest (10001); the phone's AuthResponse (20001) is answered
 * with InitRequest (10003); the InitResponse (20003) opens the session. Then each RecvDataPush
 * (30001) carries a protocol-33 frame in field 2, whose APDUs the OBU's state (ObuState) answers;
 * the reply goes back as SendDataRequest (10002, field 2).
 */
package standin;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class JuliObuPeer extends BlePeer {

    public static final UUID SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
    public static final UUID INDICATE = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");

    public final ObuState obu;
    /** AirSync commands received (20001, 20003, 30001 ...), for tests. */
    public final List<Integer> log = new ArrayList<>();
    public volatile boolean sessionOpen;
    /** Protocol-33 frames received in RecvDataPush (hex), for tests. */
    public final List<String> frames33 = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private int expected;
    private int seq;

    public JuliObuPeer(String name, String address, ObuState obu) {
        super(name, address);
        this.obu = obu;
        service(SERVICE)
                .characteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE)
                .characteristic(INDICATE, BluetoothGattCharacteristic.PROPERTY_INDICATE);
    }

    @Override
    public List<Notification> onConnected() {
        // AuthRequest: base request (1), proto version (3), auth proto (4), auth method 1 (5), MAC (7)
        return push(10001, "0A00" + "1801" + "2001" + "2801" + "3A06" + address.replace(":", ""));
    }

    @Override
    public synchronized List<Notification> onWrite(UUID characteristic, byte[] value) {
        List<Notification> out = new ArrayList<>();
        if (!WRITE.equals(characteristic) || value.length == 0) return out;
        if (frame.size() == 0 || frame.size() >= expected) {
            if (value.length < 8 || (value[0] & 0xFF) != 0xFE) return out;
            frame.reset();
            expected = ((value[2] & 0xFF) << 8) | (value[3] & 0xFF);
        }
        frame.write(value, 0, value.length);
        if (frame.size() < expected) return out;
        byte[] f = frame.toByteArray();
        frame.reset();
        int cmd = ((f[4] & 0xFF) << 8) | (f[5] & 0xFF);
        log.add(cmd);
        switch (cmd) {
            case 20001:
                return push(10003, "0A00");
            case 20003:
                sessionOpen = true;
                return out;
            case 30001: {
                byte[] data = field(f, 8, f.length, 2);
                if (data == null) return out;
                frames33.add(ObuState.hex(data, 0, data.length));
                data = answer33(data);
                return push(10002, "0A00" + "12" + varint(data.length) + ObuState.hex(data, 0, data.length));
            }
            default:
                return out;
        }
    }

    /**
     * The 33 frame's answer. Not served yet: the reply layout the SDK expects (status, length and
     * TLV list of the APDU replies inside 33 SN CTL LEN DATA BCC) still has to be matched, so the
     * frame is echoed and the SDK reports the read as failed.
     */
    protected byte[] answer33(byte[] request) {
        return request;
    }

    private List<Notification> push(int cmd, String body) {
        byte[] b = ObuState.hex(body);
        byte[] f = new byte[b.length + 8];
        f[0] = (byte) 0xFE;
        f[1] = 1;
        f[2] = (byte) (f.length >> 8);
        f[3] = (byte) f.length;
        f[4] = (byte) (cmd >> 8);
        f[5] = (byte) cmd;
        seq++;
        f[6] = (byte) (seq >> 8);
        f[7] = (byte) seq;
        System.arraycopy(b, 0, f, 8, b.length);
        return chunks(INDICATE, f);
    }

    /** The bytes of length-delimited protobuf field [number] in f[from, to). */
    private static byte[] field(byte[] f, int from, int to, int number) {
        int p = from;
        while (p < to) {
            long key = 0;
            int shift = 0;
            while (p < to) { int b = f[p++] & 0xFF; key |= (long) (b & 0x7F) << shift; shift += 7; if (b < 0x80) break; }
            int wire = (int) (key & 7);
            long len = 0;
            shift = 0;
            if (wire == 0) {
                while (p < to && (f[p++] & 0x80) != 0) { }
                continue;
            }
            if (wire != 2) return null;
            while (p < to) { int b = f[p++] & 0xFF; len |= (long) (b & 0x7F) << shift; shift += 7; if (b < 0x80) break; }
            if ((key >> 3) == number) {
                byte[] out = new byte[(int) len];
                System.arraycopy(f, p, out, 0, (int) len);
                return out;
            }
            p += (int) len;
        }
        return null;
    }

    private static String varint(int v) {
        StringBuilder sb = new StringBuilder();
        while (v >= 0x80) { sb.append(String.format("%02X", (v & 0x7F) | 0x80)); v >>>= 7; }
        return sb.append(String.format("%02X", v)).toString();
    }
}
