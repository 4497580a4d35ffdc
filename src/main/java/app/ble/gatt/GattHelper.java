/*
 * Holds one connection's GATT handle, a main-thread Handler and a response callback, and resolves
 * a service and characteristic from UUID strings. scheduleCallback stores a GATT callback in the
 * connection's map under a UUID key, then posts a message carrying the listener that is due ten
 * seconds later. The notify and write callbacks in this package remove such pending messages by
 * code when a reply arrives. withUuids fills the service and characteristic fields and returns
 * this so calls can chain.
 */
package app.ble.gatt;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import ble.BleManager;
import app.bluetooth.BleBluetooth;

import java.util.UUID;

public class GattHelper {
    public BluetoothGatt bluetoothGatt;
    public BluetoothGattService service;
    public BluetoothGattCharacteristic characteristic;
    public BleBluetooth connection;
    public Handler handler;
    public BleManager.Callback2 callback;

    public GattHelper(BleBluetooth connect,BleManager.Callback2 callback) {
        this.connection = connect;
        // Only the handle present at construction is kept, so a later change to
        // connect.bluetoothGatt is not seen here.
        this.bluetoothGatt = connect.bluetoothGatt;
        this.handler = new Handler(Looper.getMainLooper());
        this.callback = callback;
    }

    /**
     * Null stays null; any other string must be in UUID form, or UUID.fromString throws
     * IllegalArgumentException.
     */
    public final UUID parseUuid(String sourceUuid) {
        return sourceUuid == null ? null : UUID.fromString(sourceUuid);
    }

    public final void scheduleCallback(GattListener listener, int code, String sourceUuid, BluetoothGattCallback callback) {
        connection.callbackMap.put(sourceUuid, callback);

        Message msg = handler.obtainMessage(code, listener);
        // The message is delivered on the main thread after 10000 ms unless it is removed first
        // with the same code and the same listener object.
        handler.sendMessageDelayed(msg,10000);
    }

    public GattHelper withUuids(String serviceUuid, String charUuid, String descriptorUuid) {
        UUID serviceUUID = parseUuid(serviceUuid);
        // 将服务与特Characteristic征的UUID转换为UUID对象
        UUID charactUUID = parseUuid(charUuid);
        // 描述符UUID不取自参数，始终为空
        UUID descrUUID = parseUuid(null);

        Log.d("e","withUUID serviceUUID = "+serviceUUID+"\n charactUUID "+charactUUID);

        // If either the UUID or the GATT handle is null, service keeps whatever value it already
        // had instead of being cleared, and the characteristic lookup below then uses that value.
        if (serviceUUID != null && bluetoothGatt != null){
            service = bluetoothGatt.getService(serviceUUID);
            Log.d("e","bug test service = "+ service);

        } else {
            Log.d("e","bug 0000000000000000000 ,serviceUUID = "+serviceUUID + ",bluetoothGatt = "+bluetoothGatt);
        }
        // 如果服务和特征都不为空
        if (service != null && charactUUID != null){
            // 获取特征
            characteristic = service.getCharacteristic(charactUUID);
            Log.d("e","characteristic = "+characteristic);
        } else {
            Log.e("e","service = "+service + ",charactUUID = " + charactUUID);
        }
        if (characteristic != null && descrUUID != null) {
            characteristic.getDescriptor(descrUUID);
        }
        return this;
    }
}
