/*
 * Starts a device scan: run installs a new ScanCallback2 built from the timeout and the listener
 * as the handler's shared scanCallback, then asks the manager to search with it.
 */
package g7;

import android.util.Log;

import app.util.BleOptions;
import app.ble.connect.BleConnectManager;
import app.ble.device.DeviceScanListener;
import app.bluetooth4.BluetoothHandler;
import app.bluetooth4.ScanCallback2;
import app.ble.scan.BatchBleScanner;
import ble.BleManager;

/**
 * 扫描设备
 *
 */
public class ScanTask implements Runnable {

    public final long timeout;
    public final DeviceScanListener scanCallback;

    /**
     * 扫描设备
     *
     * @param connector 连接
     * @param timeout 超时时间
     * @param scanListener 发现设备之后的回调
     */
    public ScanTask(BleConnector connector, long timeout, DeviceScanListener scanListener) {
        // The connector argument is not kept; only the timeout and the listener are stored.
        this.timeout = timeout;
        this.scanCallback = scanListener;
    }

    @Override
    public void run() {
        BluetoothHandler handler = BluetoothHandler.getInstance();
        // This replaces whatever scan callback the handler held, and BleConnector.stopScan later
        // reads the same field.
        handler.scanCallback = new ScanCallback2(handler, timeout, scanCallback);
        BleConnectManager controller = BleConnectManager.getInstance();
        BatchBleScanner callback = handler.scanCallback;
        Log.d("OneKeyConnectBleService", "scanDevice = " + Thread.currentThread().getName());
        BleManager manager = controller.bluetoothManager;
        // With no manager nothing runs and the listener is not told; with BLE off the listener
        // gets onScanStarted(false) and searchObu is still called.
        if (manager != null) {
            // 蓝牙不可用时先通知监听者
            if (!manager.isBleEnabled()) {
                ((ScanCallback2) callback).listener.onScanStarted(false);
            }
            BleOptions.getInstance();
            controller.bluetoothManager.searchObu(callback);
        }
    }
}
