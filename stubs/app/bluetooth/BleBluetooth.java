// Stand-in for the vendor JuLi BLE SDK's GATT dispatcher (not in the repo). It owns the adapter
// and the connected gatt, runs LE scans for a BatchBleScanner, and fans every GATT event out to
// the callbacks in callbackMap: "connect_key" holds the connection's BaseGattCallback, the other
// keys are characteristic UUIDs (GattHelper's notify / write callbacks).
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import app.ble.gatt.BaseGattCallback;
import app.ble.scan.BatchBleScanner;
import app.ble.scan.BleScanner;
import app.ble.scan.ScanTimeoutTask;

import exception.BleConnectException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BleBluetooth {

    public final Context context;
    public final BluetoothAdapter bluetoothAdapter;
    public BluetoothGatt bluetoothGatt;
    public final HashMap<String, BluetoothGattCallback> callbackMap = new HashMap<>();
    public BleScanner scanner;
    /** 1 while an LE scan runs. */
    public int currScanState;

    public BleBluetooth(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    private synchronized List<BluetoothGattCallback> callbacks() {
        return new ArrayList<>(callbackMap.values());
    }

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BaseGattCallback callback = (BaseGattCallback) callbackMap.get("connect_key");
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                bluetoothGatt = gatt;
                gatt.discoverServices();
                if (callback != null) {
                    callback.onStateChanged(gatt, status);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                boolean wasConnected = bluetoothGatt != null;
                bluetoothGatt = null;
                gatt.close();
                if (callback != null) {
                    if (wasConnected) {
                        callback.onOperationError(gatt, status, new BleConnectException());
                    } else {
                        callback.onError(new BleConnectException());
                    }
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            for (BluetoothGattCallback callback : callbacks()) {
                callback.onServicesDiscovered(gatt, status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            for (BluetoothGattCallback callback : callbacks()) {
                callback.onCharacteristicRead(gatt, characteristic, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            for (BluetoothGattCallback callback : callbacks()) {
                callback.onCharacteristicChanged(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            for (BluetoothGattCallback callback : callbacks()) {
                callback.onCharacteristicWrite(gatt, characteristic, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            for (BluetoothGattCallback callback : callbacks()) {
                callback.onDescriptorWrite(gatt, descriptor, status);
            }
        }
    };

    /** Starts an LE scan for the scanner; after its timeout the scan stops and results go out. */
    public boolean search(BatchBleScanner listener) {
        listener.scanner = this;
        scanner = listener;
        listener.scanResults.clear();
        currScanState = 1;
        if (!bluetoothAdapter.startLeScan(listener)) {
            currScanState = 0;
            return false;
        }
        listener.handler.postDelayed(new ScanTimeoutTask(listener), listener.timeoutMillis);
        return true;
    }

    /** Stops the scan of this scanner; the caller then delivers its results. */
    public void scanWith(BleScanner listener) {
        if (listener == null) return; // no scan was started: nothing to stop
        listener.cancelPending();
        if (currScanState == 1) {
            currScanState = 0;
            bluetoothAdapter.stopLeScan(listener);
        }
    }

    public void release() {
        callbackMap.clear();
    }
}
