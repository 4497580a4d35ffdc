/*
 * Stand-in for an OBU's Bluetooth LE side as all four vendors' OBUs show it: the WeChat-style
 * service FEE7 with write FEC7 and indicate FEC8, over the OBU's state (ObuState). Each vendor's
 * peer subclasses it with its own framing, built from the 0x33 frames and WeChat AirSync packets here.
 */
package standin;

import android.bluetooth.BluetoothGattCharacteristic;

import com.google.protobuf.CodedInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class ObuPeer extends BlePeer {

    public static final UUID SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
    public static final UUID INDICATE = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");

    public final ObuState obu;
    private final ByteArrayOutputStream airSync = new ByteArrayOutputStream();
    private int airSyncSeq;

    protected ObuPeer(String name, String address, ObuState obu) {
        super(name, address);
        this.obu = obu;
        service(SERVICE)
                .characteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE)
                .characteristic(INDICATE, BluetoothGattCharacteristic.PROPERTY_INDICATE);
    }

    /** One 0x33 frame: 33 seq ctl len data, then the XOR of seq..data. */
    protected static byte[] frame33(int seq, int ctl, byte[] data, int from, int n) {
        byte[] f = new byte[n + 5];
        f[0] = 0x33;
        f[1] = (byte) seq;
        f[2] = (byte) ctl;
        f[3] = (byte) n;
        System.arraycopy(data, from, f, 4, n);
        for (int i = 1; i < n + 4; i++) f[n + 4] ^= f[i];
        return f;
    }

    /** [reply] in 0x33 frames of at most 15 data bytes (CTL 80|frames left first), one indication each. */
    protected static List<Notification> indicate33(int seq, byte[] reply) {
        List<Notification> out = new ArrayList<>();
        int frames = Math.max(1, (reply.length + 14) / 15);
        for (int f = 0; f < frames; f++) {
            int from = f * 15;
            out.add(new Notification(INDICATE, frame33(seq, (f == 0 ? 0x80 : 0) | (frames - 1 - f), reply, from, Math.min(15, reply.length - from))));
        }
        return out;
    }

    /** Joins a WeChat AirSync packet (FE 01 LEN(2) CMD(2) SEQ(2) protobuf) from its writes: the packet once whole, else null. */
    protected byte[] airSyncPacket(byte[] value) {
        if (airSync.size() == 0 && (value.length < 8 || (value[0] & 0xFF) != 0xFE || value[1] != 1)) return null;
        airSync.write(value, 0, value.length);
        byte[] b = airSync.toByteArray();
        if (b.length < (((b[2] & 0xFF) << 8) | (b[3] & 0xFF))) return null;
        airSync.reset();
        return b;
    }

    /** The AirSync packet [cmd] around [body], in 20-byte indications. */
    protected List<Notification> airSyncPush(int cmd, byte[] body) {
        byte[] p = new byte[body.length + 8];
        p[0] = (byte) 0xFE;
        p[1] = 1;
        p[2] = (byte) (p.length >> 8);
        p[3] = (byte) p.length;
        p[4] = (byte) (cmd >> 8);
        p[5] = (byte) cmd;
        airSyncSeq++;
        p[6] = (byte) (airSyncSeq >> 8);
        p[7] = (byte) airSyncSeq;
        System.arraycopy(body, 0, p, 8, body.length);
        return chunks(INDICATE, p);
    }

    /** Field 2 (bytes) of an AirSync packet's message (RecvDataPush: the 0x33 frame); null when absent. */
    protected static byte[] data(byte[] packet) {
        try {
            CodedInputStream in = CodedInputStream.newInstance(packet, 8, packet.length - 8);
            for (int tag; (tag = in.readTag()) != 0; ) {
                if (tag == 0x12) return in.readBytes().toByteArray();
                if (!in.skipField(tag)) return null;
            }
        } catch (IOException e) {
            // malformed: no data
        }
        return null;
    }
}
