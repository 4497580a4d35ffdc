package g7;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import app.timer.TimeoutLatch;
import app.util.BleOptions;
import k7.ConnectionListener;
import app.bluetooth4.BluetoothHandler;
import app.bluetooth4.ConnectCallback;
import app.ble.connect.BleController;

/**
 * 权限已打开后连接设备
 *
 */
public class PermissionTask implements Runnable {

    public final BleConnector connector;
    public final BluetoothDevice device;
    public final ServiceStatus callback;
    public final TimeoutLatch listener;

    public PermissionTask(BleConnector connector, BluetoothDevice device, ServiceStatus callback, TimeoutLatch listener) {
        this.connector = connector;
        this.device = device;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void run() {
        BluetoothHandler handler = BluetoothHandler.getInstance();
        BluetoothDevice target = device;
        // The anonymous listener adds no behaviour of its own.
        ConnectionListener connectionListener = new ConnectionListener() {

        };
        // The device and connect callback are stored on the controller before connect() is called.
        // The callback and latch passed to this task are not used here.
        BleController.getInstance().device = target;
        BleController.getInstance().connectCallback = new ConnectCallback(handler, connectionListener);
        BleController controller = BleController.getInstance();
        BleOptions.getInstance();
        Log.d("OneKeyConnectBleService", "权限已经打开");
        controller.connect();
    }
}
