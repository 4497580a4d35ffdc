/*
 * Sets up a one-key BLE connection through a lazily created singleton whose public fields carry
 * the shared state. connectAfterPermission turns Bluetooth on first if needed and then calls
 * connect. connect registers a session listener and hands the device to BleManager with a GATT
 * callback. setupService takes a BluetoothGatt, resolves the fee7 service, enables notifications,
 * logs the protocol type and installs a response callback. Failures in connect or setup are posted
 * to the main thread through ConnectFailureNotifier.
 */
package app.ble.connect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.util.Log;

import app.ble.client.BleClient;
import exception.BleException;
import app.ble.gatt.GattListener;
import app.bluetooth.BluetoothSwitch;
import app.bluetooth.EnableCallback;
import app.frame.SessionHolder;
import app.monitor.LogUtils;
import app.product.BitmapTransformer;
import app.product.DeviceProfile;
import app.product.ProductType;
import app.product.ProfileRegistry;
import app.timer.MainThreadHandler;
import ble.BleManager;
import ble.ServiceUuids;
import protocol2.ProtocolManager;
import g7.ServiceRegistry;

import java.util.Map;
import java.util.Objects;

public class BleConnectManager {
    public Context context;
    public BleManager bluetoothManager;
    /**
     * Only the first notification in setupService sets this to true, and nothing here resets it,
     * so every later setupService call on this instance returns at once.
     */
    public boolean notifyReady = false;
    public GattCallback connectCallback;

    /**
     * volatile is what makes the double-checked locking in getInstance work: without it another
     * thread could see a reference to an object that is not fully built.
     */
    public static volatile BleConnectManager instance;
    /**
     * A value of 0 means unset; connect replaces it with 10000 before connecting.
     */
    public long connectTimeout;
    /**
     * Must be set before connect. If it is null, device.getName() throws, and the catch reports
     * that as a connect failure.
     */
    public BluetoothDevice device;
    public BluetoothDevice connectedDevice;
    public ProfileRegistry deviceConfig;
    /**
     * connect resets this to false, and nothing in this class sets it to true.
     */
    public boolean connecting = false;

    /**
     * The first check skips the lock once the instance exists, and the second check, inside the
     * lock, stops two threads that both saw null from each building one.
     */
    public static BleConnectManager getInstance() {
        if (instance == null) {
            synchronized (BleConnectManager.class) {
                if (instance == null) {
                    instance = new BleConnectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Throws if there is no current protocol or no WxPlus33 profile. Pure-protocol cases also
     * throw when connectCallback is null. Inside setupService such a throw is caught and reported
     * as a connect failure.
     */
    public final void logProtocolType() {
        BitmapTransformer transformer = BitmapTransformer.getInstance();
        Objects.requireNonNull(ProtocolManager.getInstance().getProtocol());
        // The profile is always looked up for WxPlus33
        final ProductType protocolType = ((DeviceProfile) ((Map) transformer.profiles).get(ProductType.WxPlus33)).type;
        LogUtils.error("OneKeyConnectBleService", "protocolType " + protocolType);
        // Branches on the enum ordinal, so reordering ProductType changes which label is logged.
        // Ordinals 0, 2 and 4 log nothing beyond the type, and cases 9 and 12 print the same
        // label.
        switch (protocolType.ordinal()) {
            case 1:
                LogUtils.error("OneKeyConnectBleService", "###############微信+33协议###############");
                break;
            case 3:
                LogUtils.error("OneKeyConnectBleService", "###############33协议###############");
                Objects.requireNonNull(connectCallback);
                break;
            case 5:
                LogUtils.error("OneKeyConnectBleService", "###############微信+24协议###############");
                break;
            case 6:
                LogUtils.error("OneKeyConnectBleService", "###############纯24协议###############");
                Objects.requireNonNull(connectCallback);
                break;
            case 7:
                LogUtils.error("OneKeyConnectBleService", "###############纯42协议###############");
                Objects.requireNonNull(connectCallback);
                break;
            case 8:
                LogUtils.error("OneKeyConnectBleService", "###############纯50协议###############");
                Objects.requireNonNull(connectCallback);
                break;
            case 9:
                LogUtils.error("OneKeyConnectBleService", "###############上海33协议###############");
                Objects.requireNonNull(connectCallback);
                break;
            case 10:
                LogUtils.error("OneKeyConnectBleService", "###############山西50协议###############");
                Objects.requireNonNull(connectCallback);
                break;
            case 11:
                LogUtils.error("OneKeyConnectBleService", "###############DSRC-9F-协议###############");
                Objects.requireNonNull(connectCallback);
                break;
            case 12:
                LogUtils.error("OneKeyConnectBleService", "###############上海33协议###############");
                Objects.requireNonNull(connectCallback);
                break;
            default:
                break;
        }
    }


    /**
     * Does nothing when bluetoothManager is null, so that field must be set beforehand.
     */
    public final void connect() {

        connecting = false;

        Log.d("OneKeyConnectBleService", "bluetoothManager = " + bluetoothManager);
        if (bluetoothManager != null) {
            LogUtils.debug("OneKeyConnectBleService", "toConnect: ");
            try {
                // The listener is installed before the connection starts so that session events
                // from this attempt already reach this manager.
                SessionHolder.getInstance().listener = new ConnectCallbackAdapter(this);
                OneKeyGattCallback bleGattCallback = new OneKeyGattCallback(this);
                if (connectTimeout == 0) connectTimeout = 10000;
                Log.d("", "justConnect deviceName = " + device.getName());
                // Keeps the device of this attempt, and setupService later hands it to BleClient.
                connectedDevice = device;
                bluetoothManager.connect(connectedDevice, false, bleGattCallback);
            } catch (Exception e) {
                e.printStackTrace();
                // Errors surface on the main thread rather than on the caller's thread.
                MainThreadHandler.getInstance().post(new ConnectFailureNotifier(this, e));
            }
        }
    }


    public final void connectAfterPermission() {
        LogUtils.debug("OneKeyConnectBleService", "doAfterPermissionGranted() CZBlueToothManager.getInstance().isEnabled() == " + BluetoothSwitch.getInstance().isEnabled());
        if (!BluetoothSwitch.getInstance().isEnabled()) {
            //蓝牙未启用，则先打开蓝牙
            BluetoothSwitch.getInstance().openBluetooth(context, new EnableCallback() {
                @Override
                public void onBluetoothOpen() {
                    LogUtils.debug("OneKeyConnectBleService", "onBlueToothOpen()");
                    connect();
                }
            });
        } else {
            Log.d("OneKeyConnectBleService", "去连接");
            connect();
        }
    }

    public final void setupService(BluetoothGatt gatt) {
        // The guard makes repeated calls harmless once notifications have delivered a value.
        if (notifyReady) {
            return;
        }
        BleClient.getInstance().connectedDevice = connectedDevice;
        try {
            // Throws unless the registry holds a "UUID" entry, which aborts setup before any
            // characteristic is resolved.
            Objects.requireNonNull(ServiceRegistry.getInstance().services.get("UUID"));
            ServiceUuids.forUuid("0000fee7-0000-1000-8000-00805f9b34fb").resolveCharacteristics(gatt);
            // Recording the same fee7 UUID in BleConfig keeps it consistent with the service used
            // for resolving and for notifications.
            BleConfig.getInstance().serviceUuid = "0000fee7-0000-1000-8000-00805f9b34fb";
            bluetoothManager.enableNotification("0000fee7-0000-1000-8000-00805f9b34fb", new GattListener() {
                @Override
                public void onFailure(BleException exception) {
                    LogUtils.debug("OneKeyConnectBleService", "findNotifyAndIndicateCharacteristic  onFailure" + exception);
                }

                @Override
                public void onNotifyEnabled(boolean success) {
                    LogUtils.debug("OneKeyConnectBleService", "findNotifyAndIndicateCharacteristic  onInitiatedResult " + success);
                }

                @Override
                public void onValueChanged(BluetoothGattCharacteristic characteristic) {

                    LogUtils.debug("OneKeyConnectBleService", "findNotifyAndIndicateCharacteristic  onSuccess" + characteristic);
                    notifyReady = true;
                }
            });
            logProtocolType();
        } catch (Exception e) {
            e.printStackTrace();
            MainThreadHandler.getInstance().post(new ConnectFailureNotifier(this, e));
        }
        // This sits outside the try, so the response callback is installed even after a setup
        // failure, and it replaces any earlier callback.
        bluetoothManager.callback = new BleManager.Callback2() {
            @Override
            public void onResponse(byte[] code, int position) {
                LogUtils.debug("OneKeyConnectBleService", "setOnBluetoothResponseCallback  onResponse");
            }
        };
    }

    /**
     * Implementations receive connection errors, and logProtocolType requires one to be set for
     * the pure-protocol types.
     */
    public interface GattCallback {
        void onError(BleException exception);
    }

}
