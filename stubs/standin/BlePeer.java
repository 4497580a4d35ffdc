/*
 * Stand-in for a Bluetooth LE peripheral (the OBUs of the four vendors, a card terminal) as the
 * app's GATT client meets it: its name and address, its GATT table, and its answers to writes.
 * Plain Java: the test glue (src/test/java, Robolectric shadows) advertises it, connects it and
 * carries the writes and notifications; a device model subclasses it and answers from its state.
 */
package standin;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BlePeer {

    /** Client characteristic configuration descriptor (0x2902). */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final class Characteristic {
        public final UUID uuid;
        public final int properties;

        Characteristic(UUID uuid, int properties) {
            this.uuid = uuid;
            this.properties = properties;
        }
    }

    public static final class Service {
        public final UUID uuid;
        public final List<Characteristic> characteristics = new ArrayList<>();

        Service(UUID uuid) {
            this.uuid = uuid;
        }

        /** Adds a characteristic; NOTIFY/INDICATE ones get a 0x2902 descriptor. */
        public Service characteristic(UUID uuid, int properties) {
            characteristics.add(new Characteristic(uuid, properties));
            return this;
        }
    }

    /** A value the peer sends to the client on one of its characteristics. */
    public static final class Notification {
        public final UUID characteristic;
        public final byte[] value;

        public Notification(UUID characteristic, byte[] value) {
            this.characteristic = characteristic;
            this.value = value;
        }
    }

    public final String name;
    public final String address;
    public final List<Service> services = new ArrayList<>();
    /** In range and advertising; false makes the peer invisible to scans. */
    public volatile boolean advertising = true;
    /** The peer's time to answer a write (its replies come this much later). */
    public volatile int replyDelayMillis = 10;

    protected BlePeer(String name, String address) {
        this.name = name;
        this.address = address;
    }

    protected Service service(UUID uuid) {
        Service s = new Service(uuid);
        services.add(s);
        return s;
    }

    /** One write of the client (one BLE packet); returns what the peer sends back, in order. */
    public abstract List<Notification> onWrite(UUID characteristic, byte[] value);

    /** Sent when the client connects, before anything else (e.g. a handshake push). */
    public List<Notification> onConnected() {
        return new ArrayList<>();
    }


    /** Splits a frame into 20-byte BLE notifications on one characteristic. */
    public static List<Notification> chunks(UUID characteristic, byte[] frame) {
        List<Notification> out = new ArrayList<>();
        for (int i = 0; i < frame.length; i += 20) {
            byte[] part = new byte[Math.min(20, frame.length - i)];
            System.arraycopy(frame, i, part, 0, part.length);
            out.add(new Notification(characteristic, part));
        }
        return out;
    }
}
