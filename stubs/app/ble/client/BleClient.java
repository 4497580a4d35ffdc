// Stand-in for the vendor JuLi BLE SDK's GATT writer (not in the repo): writes hex frames to the
// write characteristic of the service in app.ble.connect.BleConfig (FEE7), through ble.BleManager.
package app.ble.client;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import app.ble.connect.BleConfig;
import app.ble.gatt.GattListener;
import app.frame.CallbackHolder;

import ble.BleManager;
import ble.SendTaskHolder;

import exception.BleException;
import exception.BleMessageException;

import hexutil.HexUtils;

public final class BleClient {

    private static final BleClient INSTANCE = new BleClient();

    public BluetoothDevice connectedDevice;
    public BleManager manager;

    public static BleClient getInstance() {
        return INSTANCE;
    }

    /** Called once the GATT link is up; later writes go through this manager. */
    public void startConnection(Context context, BleManager manager) {
        this.manager = manager;
    }

    /**
     * Writes one packet; when the write completes (or fails) the packet senders waiting in
     * ble.SendTaskHolder / app.frame.CallbackHolder are told, so their next packet goes out.
     */
    public boolean write(String hex) {
        return writeRaw(hex, true);
    }

    /** notify false: a piece of a larger frame, whose sender reports the frame as a whole. */
    public boolean writeRaw(String hex, final boolean notify) {
        BleManager current = manager;
        if (current == null || BleConfig.getInstance().serviceUuid == null) {
            Log.e("BleClient", "write without connection: " + hex);
            if (notify) {
                notifyResult(new BleMessageException("ble not connected"));
            }
            return false;
        }
        return current.writeCharacteristic(BleConfig.getInstance().serviceUuid, HexUtils.hexToBytes(hex), new GattListener() {
            @Override
            public void onValueChanged(BluetoothGattCharacteristic characteristic) {
                if (notify) {
                    notifyResult(null);
                }
            }

            @Override
            public void onFailure(BleException ex) {
                Log.e("BleClient", "write failed: " + ex.getDescription());
                if (notify) {
                    notifyResult(ex);
                }
            }

            @Override
            public void onNotifyEnabled(boolean success) {
            }
        });
    }

    /** error null: the packet went out. */
    public static void notifyResult(BleException error) {
        SendTaskHolder.SendListener listener = SendTaskHolder.getInstance().listener;
        if (listener != null) {
            if (error == null) {
                listener.onSendSuccess();
            } else {
                listener.onSendFailure(error);
            }
        }
        CallbackHolder.Callback2 callback = CallbackHolder.getInstance().callback;
        if (callback != null) {
            if (error == null) {
                callback.onFrameSent();
            } else {
                callback.onFrameFailed(error);
            }
        }
    }
}
