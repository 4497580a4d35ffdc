/*
 * Receives the outcome of a GATT operation: a changed or written value, a failure, or whether
 * enabling notification succeeded.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGattCharacteristic;

import exception.BleException;

public abstract class GattListener {
    public abstract void onValueChanged(BluetoothGattCharacteristic characteristic);
    public abstract void onFailure(BleException ex);
    public abstract void onNotifyEnabled(boolean success);
}
