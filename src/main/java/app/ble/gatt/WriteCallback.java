/*
 * Reports the result of a characteristic write to a GattListener and passes changed-characteristic
 * values to the helper's response callback with source 2. When a write result arrives, the pending
 * code-1 message is cleared first. After that, success on the matching UUID calls onValueChanged,
 * and any other status calls onFailure with a WriteStatusException carrying that status.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import ble.BleManager;
import exception.WriteStatusException;

import java.util.UUID;

public class WriteCallback extends BluetoothGattCallback {
    public final GattHelper helper;
    public final GattListener listener;
    public final String uuid;

    public WriteCallback(GattHelper helper, String uuid, GattListener listener) {
        this.helper = helper;
        this.uuid = uuid;
        this.listener = listener;
    }

    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt,
                                      final BluetoothGattCharacteristic characteristic, int status) {
        // Every write result, success or failure, first removes pending code-1 messages whose
        // object is the listener.
        helper.handler.removeMessages(1, listener);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            UUID uuid = characteristic.getUuid();
            // A successful write to a characteristic whose UUID differs from this.uuid reports
            // nothing to the listener.
            if (uuid.equals(UUID.fromString(this.uuid))) {
                listener.onValueChanged(characteristic);
            }
        } else {
            // This branch handles every status other than GATT_SUCCESS (0), including a successful
            // write on a different UUID's error path.
            listener.onFailure(new WriteStatusException(status));
        }
    }

     @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt,
                                        final BluetoothGattCharacteristic characteristic) {
        // The platform base method runs first; the response callback then receives the raw bytes
        // whatever the characteristic's UUID.
        super.onCharacteristicChanged(gatt, characteristic);

        if (helper.callback != null) {
            byte[] data = characteristic.getValue();
            helper.callback.onResponse(data, 2);
        }
    }
}
