/*
 * Runs one BLE request at a time and reaches the link through shared singletons. connect hands a
 * raw transmit to the shared pool, blocks on a latch given to the request, then returns the
 * ServiceStatus. disconnect closes the GATT held by the connection manager, and stopScan hands the
 * handler's current scan callback to the device client.
 */
package g7;

import android.bluetooth.BluetoothGatt;

import app.timer.TimeoutLatch;
import app.monitor.LogUtils;
import app.ble.connect.BleConnectManager;
import app.bluetooth.BleBluetooth;
import app.ble.callback.BluetoothOperator;
import app.bluetooth4.BluetoothHandler;
import app.ble.request.MessageCallback;
import app.ble.request.MessageRequest;
import app.ble.scan.BatchBleScanner;
import base.BaseCallback;
import ble.BleManager;

/**
 * 蓝牙连接与指令发送
 */
public class BleConnector {

    public BluetoothOperator helper;

    //连接状态
    public volatile boolean connecting = false;
    // 客户端
    public BaseCallback client = null;

    /**
     * 在线程池中发送指令并等待结果，同一时间只允许执行一个业务
     */
    public ServiceStatus connect(String deviceAddress, String serviceUuid, String characteristicUuid) {
        // The status starts with the constructor's timeout message, so if nothing writes a result
        // before the wait ends, the caller gets code -1 and that text.
        final ServiceStatus status = new ServiceStatus();
        // The check and the set of connecting happen under one lock so two callers cannot both
        // pass; the later one gets a status from reset() with code -1 and a please-wait message.
        synchronized (this) {
            if (connecting) {
                status.reset();
                return status;
            }
            connecting = true;
        }
        try {
            connecting = true;
            final TimeoutLatch latch = new TimeoutLatch(1);
            ExecutorHolder holder = ExecutorHolder.INSTANCE;
            holder.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The client is read when the task runs on the pool thread, not when connect
                    // is called, so a client set or cleared in between is the one used.
                    BaseCallback client = BleConnector.this.client;
                    MessageRequest request = new MessageRequest(latch, client,
                            deviceAddress, serviceUuid, characteristicUuid, status);
                    if (client == null) {
                        request.storeResult(-1, "请先连接设备");
                    } else {
                        client.transmitRaw(request.deviceAddress, request.serviceUuid, request.characteristicUuid, new MessageCallback(request));
                    }
                }
            });
            try {
                latch.awaitWithTimeout();
            } catch (Exception ex) {
                status.serviceCode = -1;
                status.serviceInfo = ex.getMessage();
                ex.printStackTrace();
            } finally {
                // 无论等待结果如何都输出状态并返回
                status.printStatus();
                // Because the return sits in finally, the status is returned whether the wait ends
                // normally or throws; an exception only rewrites code and info first.
                return status;
            }
        } finally {
            // Clears the busy flag on every exit so the next call can start.
            connecting = false;
        }
    }

    /**
     * 断开ble连接并关闭gatt
     */
    public void disconnect() {
        LogUtils.debug("JuLiBleSDK", " disconnectDevice () ");
        BluetoothHandler.getInstance();
        BleManager manager = BleConnectManager.getInstance().bluetoothManager;
        if (manager != null) {
            BleBluetooth deviceClient = manager.bleBluetooth;
            if (deviceClient != null) {
                try {
                    BluetoothGatt gatt = deviceClient.bluetoothGatt;
                    if (gatt != null) {
                        gatt.disconnect();
                        deviceClient.bluetoothGatt.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 停止扫描 */
    public void stopScan() {
        LogUtils.error("JuLiBleSDK", " stopScan () ");
        BluetoothHandler handler = BluetoothHandler.getInstance();
        BleConnectManager controller = BleConnectManager.getInstance();
        BatchBleScanner scanCallback = handler.scanCallback;
        BleManager manager = controller.bluetoothManager;
        if (manager != null) {
            BleBluetooth deviceClient = manager.bleBluetooth;
            if (deviceClient != null) {
                // Passes the handler's current scanCallback, the one ScanTask installs, to
                // scanWith; with no manager or device client nothing happens.
                deviceClient.scanWith(scanCallback);
            }
        }
    }
}
