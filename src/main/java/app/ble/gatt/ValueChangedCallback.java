/*
 * Forwards the raw value of each characteristic-changed notification to the helper's response
 * callback. The first notification also removes pending code-8 messages whose object is this
 * callback instance from the helper's main-thread handler. The notified flag keeps that removal to
 * a single time, even when notifications arrive on several threads.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import ble.BleManager;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class ValueChangedCallback extends BluetoothGattCallback {
    public final GattHelper helper;
    public final String uuid;
    public AtomicBoolean notified = new AtomicBoolean(false);

    public ValueChangedCallback(GattHelper helper, String uuid) {
        this.helper = helper;
        this.uuid = uuid;
    }

    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt,
                                        final BluetoothGattCharacteristic characteristic) {
        // getAndSet swaps and returns the old value atomically, so exactly one call sees false.
        if (!notified.getAndSet(true)) {
            helper.handler.removeMessages(8, this);
        }

        UUID uuid = characteristic.getUuid();
        // this.uuid must be a valid UUID string, or fromString throws on every notification before
        // any data is forwarded.
        if (uuid.equals(UUID.fromString(this.uuid))) {
        }

        // Data is forwarded with source 1 for any characteristic UUID.
        if (helper.callback != null) {
            byte[] data = characteristic.getValue();
            helper.callback.onResponse(data, 1);
        }
    }
}
