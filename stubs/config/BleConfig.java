// Stand-in for the vendor Lannovio BLE SDK's static configuration (not in the repo): the GATT
// UUIDs of the OBU's data service, the device type (1 picks the card.CardCommander API, 2 the
// reader.CardReader API), and the notification / framing switches. The SDK's UUID values are not
// in the repo; the WeChat AirSync service (FEE7, write FEC7, indicate FEC8) is used here.
package config;

import java.util.UUID;

public final class BleConfig {

    public static final class Uuids {
        public UUID serviceUuid = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
        public UUID writeUuid = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
        public UUID readUuid = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");
    }

    public static Uuids uuids = new Uuids();
    public static int deviceType = 1;
    /** When true, BLE_STARTED is posted by the AirSync handshake instead of the descriptor write. */
    public static boolean deferStartStatus = false;
    /** 4 enables notifications on the read characteristic, any other value indications. */
    public static int notifyProperty = 2;
    /** AirSync (FE01 header + protobuf) framing instead of plain 0x33 frames. */
    public static boolean encrypted = false;
}
