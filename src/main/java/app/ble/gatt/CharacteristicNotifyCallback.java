package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import ble.BleManager;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class CharacteristicNotifyCallback extends BluetoothGattCallback {
    public final GattHelper helper;
    public final String uuid;
    public final GattListener listener;
    public AtomicBoolean notified = new AtomicBoolean(false);

    public CharacteristicNotifyCallback(GattHelper helper, String uuid, GattListener listener) {
        this.helper = helper;
        this.uuid = uuid;
        this.listener = listener;
    }

    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt,
                                        final BluetoothGattCharacteristic characteristic) {
        // Only the first notification removes pending code-6 messages whose object is the
        // listener. Later notifications skip the removal.
        if (!notified.getAndSet(true)) {
            helper.handler.removeMessages(6, listener);
        }

        UUID uuid = characteristic.getUuid();
        if (uuid.equals(UUID.fromString(this.uuid))) {
            listener.onValueChanged(characteristic);
        }

        // Every changed characteristic is forwarded with source 0, whatever its UUID.
        if (helper.callback != null) {
            byte[] data = characteristic.getValue();
            helper.callback.onResponse(data, 0);
        }
    }
}
