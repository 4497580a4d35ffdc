/*
 * Stand-in for an OBU's Bluetooth LE side as all four vendors' OBUs show it: the WeChat-style
 * service FEE7 with write FEC7 and indicate FEC8, over the OBU's state (ObuState). Each vendor's
 * peer subclasses it with its own framing.
 */
package standin;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public abstract class ObuPeer extends BlePeer {

    public static final UUID SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000fec7-0000-1000-8000-00805f9b34fb");
    public static final UUID INDICATE = UUID.fromString("0000fec8-0000-1000-8000-00805f9b34fb");

    public final ObuState obu;

    protected ObuPeer(String name, String address, ObuState obu) {
        super(name, address);
        this.obu = obu;
        service(SERVICE)
                .characteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE)
                .characteristic(INDICATE, BluetoothGattCharacteristic.PROPERTY_INDICATE);
    }
}
