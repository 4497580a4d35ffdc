/*
 * Extends the platform GATT callback with hooks for connection state, operation errors and general
 * errors, plus a status-update hook that does nothing unless overridden.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;

import exception.BleException;

public abstract class BaseGattCallback extends BluetoothGattCallback {
    public abstract void onStateChanged(BluetoothGatt gatt, int newState);
    public void onStatusUpdate(BluetoothGatt gatt, int status) {
    }
    public abstract void onOperationError(BluetoothGatt gatt, int status, BleException exception);
    public abstract void onError(BleException exception);


}
