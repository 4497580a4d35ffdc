/*
 * Reacts to GATT events for a connection and keeps the connect manager's notifyReady and
 * connecting flags in step. onError and onOperationError clear both flags and the ServiceUuids
 * cache, then report to the app through main-thread posts. A state change clears notifyReady and
 * starts a BleClient connection unless one is already marked as connecting. After service
 * discovery, the code either reads 2A26 from Device Information, whose reply may adjust
 * Constant.AREA or AREA_VERSION before setupService, or calls setupService directly. Values of
 * characteristics registered under three service UUIDs are forwarded to DataSender as hex text.
 */
package app.ble.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import app.ble.area.Constant;
import app.ble.callback.BluetoothOperator;
import app.ble.client.BleClient;
import app.ble.client.DataSender;
import g7.PermissionTask;
import exception.BleException;
import app.ble.gatt.BaseGattCallback;
import app.bluetooth4.ConnectErrorHandler;
import app.monitor.LogUtils;
import app.timer.MainThreadHandler;
import ble.ServiceUuids;
import hexutil.HexUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class OneKeyGattCallback extends BaseGattCallback {

    /**
     * Shared manager whose flags and callbacks every handler here reads or writes; it is set once
     * in the constructor.
     */
    public final BleConnectManager connection;

    public OneKeyGattCallback(BleConnectManager connection) {
        this.connection = connection;
    }

    @Override
    public void onError(final BleException exception) {
        LogUtils.debug("OneKeyConnectBleService", "onConnectError(): exception == " + exception);
        // Both flags are cleared, so the next onStateChanged is free to start a new connection.
        connection.notifyReady = false;
        connection.connecting = false;
        // The report is posted to the main thread, and ConnectErrorNotifier posts once more, so
        // the handler runs two turns later.
        MainThreadHandler.getInstance().post(new ConnectErrorNotifier(this, exception));
        ServiceUuids.clearAll();
    }

    @Override
    public void onStateChanged(BluetoothGatt gatt, int status) {
        LogUtils.debug("OneKeyConnectBleService", "onConnectSuccess(): status ==" + status);

        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (connection.connectCallback != null) {
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
        // notifyReady is reset on every state change, whatever the status value.
        connection.notifyReady = false;
        // connecting stops a second BleClient connection from starting while one is pending; in
        // this class only onError and onOperationError clear it.
        if (!connection.connecting) {
            BleClient.getInstance().startConnection(connection.context, connection.bluetoothManager);
            connection.connecting = true;
        }
    }

    @Override
    public void onOperationError(BluetoothGatt gatt, int status, BleException exception) {
        LogUtils.debug("OneKeyConnectBleService", "onDisConnected(): status ==" + status + " exception == " + exception);

        connection.notifyReady = false;
        connection.connecting = false;
        // Main-thread report that mirrors ConnectedNotifier, but with code -1 and the disconnect
        // text; it counts down the listener and tells the helper false.
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (connection.connectCallback != null) {
                    ConnectErrorHandler helper = (ConnectErrorHandler) connection.connectCallback;
                    PermissionTask.Listener callback = (PermissionTask.Listener)helper.callback;
                    Objects.requireNonNull(callback.outer.connector);
                    Log.e("SampleBleSDK", "onBleDisConnected");
                    callback.outer.callback.serviceCode = -1;
                    callback.outer.callback.serviceInfo = "断开连接";

                    Objects.requireNonNull(callback.outer.connector);
                    callback.outer.listener.countDown();
                    BluetoothOperator operator = callback.outer.connector.helper;
                    if (operator != null) {
                        operator.onConnectStatus(false);
                    }
                }
            }
        });
        // The cache is cleared right away, before the posted report above runs.
        ServiceUuids.clearAll();
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        Log.d("", "onCharacteristicChanged  characteristic == " + characteristic);
        // Each term pairs a null check with a UUID text compare, and && binds tighter than ||, so
        // an unregistered UUID simply makes its term false. is1 accepts the fee7 service's
        // indicate or write UUID.
        boolean is1 = ServiceUuids.forUuid("0000fee7-0000-1000-8000-00805f9b34fb").indicateUuid != null && ServiceUuids.forUuid("0000fee7-0000-1000-8000-00805f9b34fb").indicateUuid.toString().equals(characteristic.getUuid().toString())
                || ServiceUuids.forUuid("0000fee7-0000-1000-8000-00805f9b34fb").writeUuid != null && ServiceUuids.forUuid("0000fee7-0000-1000-8000-00805f9b34fb").writeUuid.toString().equals(characteristic.getUuid().toString());
        // is2 accepts fee7's notify or write UUID. Write appears in both flags, but they are only
        // ORed, so the overlap has no effect.
        boolean is2 = ServiceUuids.forUuid("0000fee7-0000-1000-8000-00805f9b34fb").notifyUuid != null && ServiceUuids.forUuid("0000fee7-0000-1000-8000-00805f9b34fb").notifyUuid.toString().equals(characteristic.getUuid().toString())
                || ServiceUuids.forUuid("0000fee7-0000-1000-8000-00805f9b34fb").writeUuid != null && ServiceUuids.forUuid("0000fee7-0000-1000-8000-00805f9b34fb").writeUuid.toString().equals(characteristic.getUuid().toString());

        // is3 and is4 accept any of the indicate, notify or write UUIDs registered for ff00 and
        // ff17.
        boolean is3 = ServiceUuids.forUuid("0000ff00-0000-1000-8000-00805f9b34fb").indicateUuid != null && ServiceUuids.forUuid("0000ff00-0000-1000-8000-00805f9b34fb").indicateUuid.toString().equals(characteristic.getUuid().toString())
                || ServiceUuids.forUuid("0000ff00-0000-1000-8000-00805f9b34fb").notifyUuid != null && ServiceUuids.forUuid("0000ff00-0000-1000-8000-00805f9b34fb").notifyUuid.toString().equals(characteristic.getUuid().toString())
                || ServiceUuids.forUuid("0000ff00-0000-1000-8000-00805f9b34fb").writeUuid != null && ServiceUuids.forUuid("0000ff00-0000-1000-8000-00805f9b34fb").writeUuid.toString().equals(characteristic.getUuid().toString());

        boolean is4 = ServiceUuids.forUuid("0000ff17-0000-1000-8000-00805f9b34fb").indicateUuid != null && ServiceUuids.forUuid("0000ff17-0000-1000-8000-00805f9b34fb").indicateUuid.toString().equals(characteristic.getUuid().toString())
                || ServiceUuids.forUuid("0000ff17-0000-1000-8000-00805f9b34fb").notifyUuid != null && ServiceUuids.forUuid("0000ff17-0000-1000-8000-00805f9b34fb").notifyUuid.toString().equals(characteristic.getUuid().toString())
                || ServiceUuids.forUuid("0000ff17-0000-1000-8000-00805f9b34fb").writeUuid != null && ServiceUuids.forUuid("0000ff17-0000-1000-8000-00805f9b34fb").writeUuid.toString().equals(characteristic.getUuid().toString());

        // On a match, the raw value goes to DataSender as hex text; other characteristics are only
        // logged.
        if (is1 || is3 || is2 || is4) {
            BleClient.getInstance();
            byte[] datas = characteristic.getValue();
            DataSender.getInstance().dispatch(HexUtils.bytesToHex(datas));
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        Log.d("", "onCharacteristicRead  status == " + status);

        String uuid = characteristic.getUuid().toString();
        // Only a 2A26 read continues setup. Reads of any other characteristic stop after the log,
        // without calling setupService.
        if (uuid.equals("00002a26-0000-1000-8000-00805f9b34fb")) {
            try {
                // With this flag off, the version is not read and setup keeps the current
                // Constant.AREA.
                if (Constant.AREA_SETUP_ON_DEFAULT_FIRMWARE) {
                    LogUtils.debug("OneKeyConnectBleService", "获取180A版本 ");
                    byte[] cc = characteristic.getValue();
                    String version = null;
                    try {
                        int end = cc.length;
                        // The whole value is copied when it is non-empty. An empty value leaves
                        // version null; a null value throws inside this try, is printed, and also
                        // leaves version null.
                        if (cc.length != 0 && end > 0 && cc.length > 0 && cc.length - 0 >= end) {
                            byte[] lpResult = new byte[end];
                            System.arraycopy(cc, 0, lpResult, 0, end);
                            try {
                                // ISO8859-1 maps each byte to one char, so the bytes
                                // '1','3','1','0' give "1310". An unsupported charset leaves
                                // version null.
                                version = new String(lpResult, "ISO8859-1");
                            } catch (UnsupportedEncodingException e) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LogUtils.debug("OneKeyConnectBleService", "version =  " + version);
                    // In GAN_SU only AREA_VERSION changes: "1310" sets 1310, and any other text,
                    // null included, sets 0. Elsewhere, "1310" sets AREA to JIANG_SU, "1311" sets
                    // NEI_MENG, and other text leaves AREA as it was.
                    if (Constant.AREA.equals("GAN_SU")) {
                        if ("1310".equals(version)) {
                            Constant.AREA_VERSION = 1310;
                        } else {
                            Constant.AREA_VERSION = 0;
                        }
                    } else {
                        if ("1310".equals(version)) {
                            Constant.AREA = "JIANG_SU";
                        } else if ("1311".equals(version)) {
                            Constant.AREA = "NEI_MENG";
                        }
                    }
                }


                LogUtils.debug("OneKeyConnectBleService", "/////////////  Constant.AREA == " + Constant.AREA);
                // Runs even when no version was read. Any exception from it or from the branch
                // above is printed and not rethrown.
                connection.setupService(gatt);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        LogUtils.debug("OneKeyConnectBleService", "onServicesDiscovered " + status);
        // When Device Information exists, setup continues from onCharacteristicRead after reading
        // 2A26. If that service has no readable 2A26, setup starts here as without the service.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            LogUtils.debug("OneKeyConnectBleService", "find180AServices ");
            // Without this service there is no version check, so setup starts at once.
            BluetoothGattService service = gatt.getService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"));
            if (service == null) {
                connection.setupService(gatt);
            } else {
                boolean reading = false;
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        service.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                    int charaProp = characteristic.getProperties();
                    // Properties form a bit mask, and the READ bit must be set.
                    if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                        if ("00002a26-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString())) {
                            Log.d("", "readCharacteristic ");

                            gatt.readCharacteristic(characteristic);
                            reading = true;
                        }
                    }
                }
                if (!reading) {
                    connection.setupService(gatt);
                }
            }

        } else {
            // On a non-success status, setupService is not called and no error is reported.
            Log.e("", "服务回调不正确");
        }
    }
}
