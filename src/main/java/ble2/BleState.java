/*
 * Static connection, pause flag and receive buffer used while the protocol state is 0.
 */
package ble2;

import android.bluetooth.BluetoothGatt;

public class BleState {
    public static boolean active;
    public static boolean paused;
    public static BluetoothGatt gatt;
    public static ByteRingBuffer buffer = new ByteRingBuffer();
}
