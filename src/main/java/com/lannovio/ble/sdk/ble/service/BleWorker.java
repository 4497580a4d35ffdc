/*
 * Runs one Bluetooth LE connection attempt as a WorkManager job and reports its progress later
 * through status codes posted to a handler. doWork checks the address, closes any earlier GATT and
 * arms a reconnect timer and an overall timeout before calling connectGatt. The GATT callback then
 * walks through connection, service discovery and notification setup, cancelling and rearming
 * timers on the main handler as each step succeeds. The connection, timers, counters and last
 * error are static, so all worker instances share one link, and each doWork resets them.
 */
package com.lannovio.ble.sdk.ble.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lannovio.obusdk.manage.BlueToothService;
import app.callbacks.StartupTask;
import card.ReceiveBuffer;
import ble2.ExecutorHolder;
import config.BleConfig;
import dispatch.StatusTask;
import app.bluetooth5.ConnectionCallback;
import app.bluetooth5.DataListener;
import util.AppLog;
import reader.FrameSender;
import reader.ReceiveState;
import result.ResultCode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static result.ResultCode.*;

public class BleWorker extends Worker {
    private static final String TAG = "BleWorker";

    /**
     * Steps of connectStatus in the order the callbacks advance it: doWork sets STARTED, a
     * connected state change sets CONNECTED, successful discovery sets DISCOVERED and a deferred
     * descriptor write sets NOTIFY_STARTED.
     */
    private static final int CONNECT_STATUS_NONE = 0;
    private static final int CONNECT_STATUS_STARTED = 1;
    private static final int CONNECT_STATUS_CONNECTED = 2;
    private static final int CONNECT_STATUS_DISCOVERED = 3;
    private static final int CONNECT_STATUS_NOTIFY_STARTED = 4;

    /**
     * Status codes passed to postStatus; they are separate from the connectStatus steps above even
     * where the numbers overlap.
     */
    private static final int BLE_STARTED = 0;
    private static final int CONNECT_ERROR = 5;
    private static final int CONNECT_ABNORMAL_DISCONNECTION = 6;

    public static BluetoothDevice device;
    public final BluetoothAdapter bluetoothAdapter;
    public static BluetoothGatt gatt;
    public final Context context;
    public static ConnectionCallback connectionCallback;
    public static DataListener dataListener;
    public static ReconnectTask reconnectTask;
    public int connectTimeoutMs = 15 * 1000;
    public int reconnectDelayMs = 5 * 1000;
    public static DiscoverServicesTask discoverServicesTask;
    public static ConnectTimeoutTask connectTimeoutTask;
    public int discoverDelayMs = 5 * 1000;
    public static int connectStatus;
    /**
     * Reason for the most recent CONNECT_ERROR post; doWork resets it to ERROR before each
     * attempt.
     */
    public static ResultCode lastError = ERROR;
    /**
     * Reconnect attempts still allowed; doWork sets 2, so after the first try reconnect connects
     * again twice and a third call reports CONNECT_GATT_ERROR.
     */
    public static int reconnectCount;
    /**
     * Extra discoverServices calls allowed after a timeout; with 1, discovery gets two windows of
     * discoverDelayMs, 10 s in total at the defaults, before DISCOVER_SERVICES_ERROR.
     */
    public int discoverRetries;
    /**
     * Read by onConnectionStateChange to choose between reconnecting and reporting an abnormal
     * disconnection; doWork clears it.
     */
    public static boolean connectFinished;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Not final, so the thread that runs StatusTask posts can be swapped; it starts on the main
     * looper.
     */
    public static Handler callbackHandler = new Handler(Looper.getMainLooper());
    public static boolean writeSucceeded;
    public final ExecutorHolder commandQueue;


    @Override
    public Result doWork() {
        boolean connectResult;
        // The address is read from the raw key-value map, and any value that is not a String
        // counts as missing.
        Object addressValue = getInputData().getKeyValueMap().get("address");
        String connectAddress = addressValue instanceof String ? (String) addressValue : null;
        lastError = ERROR;

        // The do-while(false) block runs once: failures return early and a non-null GATT breaks
        // out.
        do {
            if (connectAddress == null || TextUtils.isEmpty(connectAddress)) {
                lastError = DATA_PARAM_INVALID;
                connectResult = false;
                postStatus(CONNECT_ERROR);
                return Result.failure();
            }

            if (bluetoothAdapter == null) {
                lastError = ADAPTER_INVALID;
                postStatus(CONNECT_ERROR);
                return Result.failure();
            }

            device = bluetoothAdapter.getRemoteDevice(connectAddress);
            if (device == null) {
                lastError = DATA_PARAM_INVALID;
                postStatus(CONNECT_ERROR);
                return Result.failure();
            }

            AppLog.log(Log.INFO, TAG, "开始连接：" + device.getName() + "  " + device.getAddress());
            connectFinished = false;
            connectStatus = CONNECT_STATUS_STARTED;
            reconnectCount = 2;
            discoverRetries = 1;
            writeSucceeded = false;


            // Closing first drops any GATT left from an earlier run and clears the receive state
            // so stale frames do not mix into the new link.
            closeGatt();

            // New task objects each run; the static fields let the callbacks and reconnect cancel
            // exactly these instances.
            reconnectTask = new ReconnectTask();
            discoverServicesTask = new DiscoverServicesTask();
            connectTimeoutTask = new ConnectTimeoutTask();
            // If no connected state arrives within reconnectDelayMs, ReconnectTask closes and
            // reconnects; connectTimeoutTask reports CONNECT_TIMEOUT after connectTimeoutMs unless
            // connectStatus is NONE.
            mainHandler.postDelayed(reconnectTask, reconnectDelayMs);
            mainHandler.postDelayed(connectTimeoutTask, connectTimeoutMs);

            // From API 23 the LE transport is requested explicitly so a dual-mode device is not
            // reached over classic Bluetooth.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                gatt = device.connectGatt(context, false, gattCallback);
            }

            if (gatt == null) {
                connectResult = false;
                AppLog.log(Log.INFO, TAG, "mBluetoothGatt == null");

            } else {
                connectResult = true;
                break;
            }

        } while (false);

        // Success only means connectGatt returned a GATT object; whether the link comes up is
        // reported later through postStatus.
        return connectResult ? Result.success() : Result.failure();

    }

    public static void postStatus(final int status) {
        callbackHandler.post(new StatusTask(status));
    }

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            AppLog.log(Log.INFO, TAG, "onCharacteristicChanged success");
            if (BleConfig.uuids.readUuid.equals(characteristic.getUuid())) {
                final byte[] data = characteristic.getValue();

                if (data.length > 0) {
                    // Frames from the read characteristic go to the command executor so
                    // StartupTask runs off the Bluetooth callback thread; empty payloads are
                    // dropped.
                    commandQueue.executor.execute(new StartupTask(data));
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                AppLog.log(Log.INFO, TAG, "onCharacteristicWrite success");
                writeSucceeded = true;
            } else {
                AppLog.log(Log.INFO, TAG, "onCharacteristicWrite fail");
            }
        }


        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                AppLog.log(Log.INFO, TAG, "gatt connect success");
                connectStatus = CONNECT_STATUS_CONNECTED;
                // The link came up in time, so the reconnect timer is cancelled and the discovery
                // timer is armed before discovery starts.
                mainHandler.removeCallbacks(reconnectTask);
                mainHandler.postDelayed(discoverServicesTask, discoverDelayMs);

                if (BleWorker.gatt != null) {
                    BleWorker.gatt.discoverServices();
                }

            } else {
                AppLog.log(Log.INFO, TAG, "gatt newState not success");
                AppLog.log(Log.INFO, TAG, "isFinishConnect：" + connectFinished + "" +
                        "" + "  mConnectStatus：" + connectStatus);
                // Any other state tears the GATT down; an unfinished attempt then spends a
                // reconnect, while a finished link with status NONE is reported as an abnormal
                // disconnection.
                closeGatt();
                if (connectFinished && connectStatus == CONNECT_STATUS_NONE) {
                    postStatus(CONNECT_ABNORMAL_DISCONNECTION);
                } else if (!connectFinished) {
                    reconnect(BleWorker.this);
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor,
                                      int status) {

            if (status == BluetoothGatt.GATT_SUCCESS) {
                AppLog.log(Log.INFO, TAG, "onDescriptorWrite success");
                // When deferStartStatus is set, BLE_STARTED is not posted here; only connectStatus
                // moves to NOTIFY_STARTED.
                if (!BleConfig.deferStartStatus) {
                    postStatus(BLE_STARTED);
                } else {
                    connectStatus = CONNECT_STATUS_NOTIFY_STARTED;
                }
            } else {
                AppLog.log(Log.INFO, TAG, "onDescriptorWrite fail");
                lastError = START_DESCRIPTOR_NOTIFY_ERROR;
                postStatus(CONNECT_ERROR);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                AppLog.log(Log.INFO, TAG, "onServicesDiscovered success");
                mainHandler.removeCallbacks(discoverServicesTask);
                connectStatus = CONNECT_STATUS_DISCOVERED;

                // connectDevice returns true only after it has already posted an error.
                if (connectDevice()) return;


            } else {
                AppLog.log(Log.INFO, TAG, "onServicesDiscovered fail");

            }
        }
    };

    public static class ConnectTimeoutTask implements Runnable {
        @Override
        public void run() {
            // Status NONE makes the timeout do nothing.
            if (connectStatus == CONNECT_STATUS_NONE) {
                return;
            }
            AppLog.log(Log.ERROR, TAG, "蓝牙连接超时");
            lastError = CONNECT_TIMEOUT;
            postStatus(CONNECT_ERROR);
        }
    }

    /**
     * Synchronized on the class because callbacks, timer tasks and doWork all reach the shared
     * static GATT.
     */
    public static synchronized void closeGatt() {
        ReceiveBuffer.reset();
        ReceiveState.reset();
        // The list created here is not kept.
        new ArrayList<>();
        if (gatt != null) {
            try {
                AppLog.log(Log.INFO, TAG, "refresh清除缓存");
                BluetoothGatt localBluetoothGatt = gatt;
                // refresh is a hidden BluetoothGatt method, called by reflection to drop the
                // cached service table; if it is absent or throws, the error is logged and close
                // still runs.
                Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
                localMethod.invoke(localBluetoothGatt);

            } catch (Exception localException) {
                Log.e("refreshServices()", "An exception occured while refreshing device");
            }

            gatt.close();
            gatt = null;
        }
    }

    public static synchronized void disconnectGatt() {
        if (gatt != null) {
            gatt.disconnect();
            AppLog.log(Log.INFO, TAG, "disconnect");
        }
    }

    public class ReconnectTask implements Runnable {

        @Override
        public void run() {
            closeGatt();
            reconnect(BleWorker.this);
        }
    }

    /**
     * Each call spends one of reconnectCount, cancels the discovery timer, rearms the reconnect
     * timer so the next attempt is also bounded, and opens a new GATT; with none left it reports
     * CONNECT_GATT_ERROR.
     */
    public static void reconnect(BleWorker bleService) {
        if (reconnectCount > 0) {
            mainHandler.removeCallbacks(discoverServicesTask);
            AppLog.log(Log.ERROR, TAG, "重新搜索Gatt服务");
            reconnectCount--;
            mainHandler.removeCallbacks(reconnectTask);
            mainHandler.postDelayed(reconnectTask, bleService.reconnectDelayMs);
            gatt = device.connectGatt(bleService.context, false, bleService.gattCallback);
        } else {
            AppLog.log(Log.ERROR, TAG, "连接Gatt服务超时,连接失败");
            lastError = CONNECT_GATT_ERROR;
            postStatus(CONNECT_ERROR);
        }
    }

    public class DiscoverServicesTask implements Runnable {

        @Override
        public void run() {
            // The task reposts itself before retrying discovery, so the next timeout reaches the
            // else branch once discoverRetries is zero.
            if (discoverRetries > 0) {
                AppLog.log(Log.ERROR, TAG, "重新搜索蓝牙服务");
                discoverRetries--;
                mainHandler.postDelayed(discoverServicesTask, discoverDelayMs);
                if (gatt != null) {
                    gatt.discoverServices();
                }
            } else {
                AppLog.log(Log.ERROR, TAG, "搜索蓝牙服务超时,连接失败");
                lastError = DISCOVER_SERVICES_ERROR;
                postStatus(CONNECT_ERROR);
            }
        }
    }


    public BleWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        // getDefaultAdapter returns null on hardware without Bluetooth; doWork checks for that
        // before use.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        commandQueue = new ExecutorHolder();
    }

    /**
     * Logs every discovered service and characteristic, then enables notifications on the write
     * and read characteristics and writes the read characteristic's client configuration
     * descriptor. Returns true after posting CONNECT_ERROR with the first failure found (missing
     * GATT, service, write or read characteristic, or a rejected descriptor write), and false once
     * the descriptor write is queued; that write's outcome arrives in onDescriptorWrite.
     */
    private boolean connectDevice() {
        BluetoothGattService service;
        ResultCode resultCode = (gatt == null) ? GATT_IS_NULL : SUCCESS;

        if (resultCode == SUCCESS) {
            for (BluetoothGattService gattService : gatt.getServices()) {
                AppLog.log(Log.INFO, TAG, "服务UUID：" + gattService.getUuid().toString());

                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                    AppLog.log(Log.INFO, TAG, "特征值UUID：" + characteristic.getUuid().toString());
                }
            }

            service = gatt.getService(BleConfig.uuids.serviceUuid);
            if (service == null) {
                resultCode = NOT_FIND_SERVICE;
            } else {
                BluetoothGattCharacteristic characteristic =
                        service.getCharacteristic(BleConfig.uuids.writeUuid);
                if (characteristic == null) {
                    resultCode = NOT_FIND_WRITE_CHARACTERISTIC;
                } else {
                    gatt.setCharacteristicNotification(characteristic, true);
                    characteristic = service.getCharacteristic(BleConfig.uuids.readUuid);
                    if (characteristic == null) {
                        resultCode = NOT_FIND_READ_CHARACTERISTIC;
                    } else {
                        gatt.setCharacteristicNotification(characteristic, true);
                        BluetoothGattDescriptor descriptor =
                                characteristic.getDescriptor(BlueToothService.clientConfigUuid);
                        // A notifyProperty of 4 selects notifications; any other value selects
                        // indications.
                        if (BleConfig.notifyProperty == 4) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        } else {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        }

                        boolean res = gatt.writeDescriptor(descriptor);
                        if (!res) {
                            resultCode = WRITE_DESCRIPTOR_ERROR;
                        }

                    }
                }
            }
        }

        if (resultCode != SUCCESS) {
            lastError = resultCode;
            postStatus(CONNECT_ERROR);
            return true;
        }
        return false;
    }

    /**
     * Logs the packet split length: FrameSender.maxChunkSize when install is true, otherwise a
     * fixed 95 bytes.
     */
    public static void logPacketLength(boolean install) {
        if (install) {
            AppLog.log(Log.INFO, TAG,
                    "前装OBU，分包长度：" + FrameSender.maxChunkSize + "字节");
        } else {
            AppLog.log(Log.INFO, TAG,
                    "后装OBU，分包长度：" + 95 + "字节");
        }
    }

}
