/*
 * Registry of per-service characteristic UUIDs, keyed by the service UUID string. forUuid creates
 * an entry on first use with only serviceUuid set. resolveCharacteristics then fills the notify,
 * indicate and write UUIDs from a discovered GATT service and writes enable values to their
 * configuration descriptors. clearAll nulls those three fields in every entry but keeps the
 * entries. BleManager reads the three fields to pick a characteristic, and the static map is a
 * plain HashMap without locking.
 */
package ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ServiceUuids {

	public UUID notifyUuid = null;
	public UUID indicateUuid = null;
	public UUID writeUuid = null;
	
	public UUID serviceUuid = null;

	private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public static Map<String, ServiceUuids> instances = new HashMap<>();

	/**
	 * Returns the same instance for the same string on every call. Keys compare as exact strings,
	 * so one UUID written in different letter case gets separate entries.
	 */
	public static ServiceUuids forUuid(String uuid) {
		ServiceUuids instance = instances.get(uuid);
		if (instance == null) {
			instances.put(uuid, new ServiceUuids());
			instances.get(uuid).serviceUuid = UUID.fromString(uuid);
		}
		return instances.get(uuid);
	}

	/**
	 * serviceUuid is kept, so resolveCharacteristics can fill an entry again; until then
	 * BleManager's enable and write calls throw for that service.
	 */
	public static void clearAll() {
		for (Map.Entry<String, ServiceUuids> entry : instances.entrySet()) {
			ServiceUuids instance = entry.getValue();
			instance.notifyUuid = null;
			instance.indicateUuid = null;
			instance.writeUuid = null;
		}
	}

	/**
	 * Does nothing, and keeps the earlier field values, when gatt is null or the service is not
	 * found, for example before service discovery has finished.
	 */
	public void resolveCharacteristics(BluetoothGatt gatt) {

		UUID serviceUuid_mine = serviceUuid;
        BluetoothGattService supportedGattService = gatt == null ? null : gatt.getService(serviceUuid_mine);

        if (supportedGattService == null) {
            Log.e("cz","supportedGattService == null");
            return;
        }

        List<BluetoothGattCharacteristic> characteristics = supportedGattService.getCharacteristics();

        // 1. 先循环一次，只确一下是否有notify,indicate
        for (BluetoothGattCharacteristic characteristic : characteristics) {

            // Properties 0x30 (notify and indicate) count only as notify because of the else-if,
            // and a later notify characteristic overwrites an earlier one.
            if (( characteristic.getProperties()
                    & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {

                notifyUuid = characteristic.getUuid();

                List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                for(BluetoothGattDescriptor descriptor : descriptors){
                    if (!CLIENT_CONFIG_UUID.equals(descriptor.getUuid())) continue;
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // The write runs inside the log call, and its result is only logged, never
                    // checked.
                    Log.d("ServiceAnalyzer", "打开 UUID_NOFITY 结果 = "+gatt.writeDescriptor(descriptor));
                }

            } else if (( characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {

                indicateUuid = characteristic.getUuid();
                List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                for(BluetoothGattDescriptor descriptor : descriptors){
                    if (!CLIENT_CONFIG_UUID.equals(descriptor.getUuid())) continue;
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    Log.d("ServiceAnalyzer", "打开 UUID_INDICATE 结果 = "+gatt.writeDescriptor(descriptor));
                }
            }
        }

        // 2. 再循环一次，检查是否有write
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            int charaProp = characteristic.getProperties();

            // This second pass runs after notify and indicate are known, because the descriptor
            // value chosen for the write characteristic depends on which of them was found.
            if (((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0)
                    || ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0)) {

                writeUuid = characteristic.getUuid();
                List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();

                for(BluetoothGattDescriptor descriptor : descriptors){
                    if (!CLIENT_CONFIG_UUID.equals(descriptor.getUuid())) continue;

                    // When both or neither of notify and indicate were found, the descriptor is
                    // left unwritten.
                    if(notifyUuid!=null && indicateUuid == null){
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    }else if(indicateUuid != null && notifyUuid == null){
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    }else{
                        continue;
                    }
                    gatt.writeDescriptor(descriptor);
                }
            }
        }

        // These checks only log; they change no state.
        if (indicateUuid!=null && notifyUuid==null)
            Log.d("ServiceAnalyzer", "UUID_NOFITY没有找到，但是找到UUID_INDICATE");
        if (notifyUuid!=null && indicateUuid==null)
            Log.d("ServiceAnalyzer", "UUID_INDICATE没有找到,但是找到UUID_NOFITY");
        if (writeUuid==null)
            Log.d("ServiceAnalyzer", "UUID_WRITE没有找到");

	}
}
