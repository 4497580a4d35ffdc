/*
 * Starts a BLE connection to a chosen device once permissions are granted: run stores the device
 * and a ConnectErrorHandler wrapping the handler and a Listener on the shared BleConnectManager,
 * then calls its connect.
 */
package g7;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import app.timer.TimeoutLatch;
import app.util.BleOptions;
import app.bluetooth4.BluetoothHandler;
import app.bluetooth4.ConnectErrorHandler;
import app.ble.connect.BleConnectManager;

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
        // The listener carries this task, so the connect callbacks reach its status and latch.
        Listener connectionListener = new Listener(this);
        // The device and connect callback are stored on the controller before connect() is called.
        BleConnectManager.getInstance().device = target;
        BleConnectManager.getInstance().connectCallback = new ConnectErrorHandler(handler, connectionListener);
        // This is the same singleton written above, so connect sees the device and callback just
        // set; another task writing them first would replace them.
        BleConnectManager controller = BleConnectManager.getInstance();
        BleOptions.getInstance();
        Log.d("OneKeyConnectBleService", "权限已经打开");
        // The task does not wait on its latch; run returns once connect has been called.
        controller.connect();
    }

    public static class Listener {
        public final PermissionTask outer;

        public Listener(PermissionTask outer) {
            this.outer = outer;
        }
    }
}
