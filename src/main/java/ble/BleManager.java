/*
 * Front end for a BLE link. It checks that the adapter exists and is on, starts device searches,
 * opens GATT connections, enables notify or indicate, and writes to a service's characteristics.
 * Characteristic UUIDs come from the per-service ServiceUuids registry, which must already hold
 * them, as set by resolveCharacteristics; otherwise enableNotification and writeCharacteristic
 * throw. Each GATT operation builds a GattHelper over the shared BleBluetooth, registers a result
 * callback with it, issues the Android call, and reports the immediate outcome to the caller's
 * GattListener. Checked exceptions from these paths leave unchanged through rethrow.
 */
package ble;

import exception.BleConnectException;
import exception.BleDisabledException;
import exception.BleException;
import exception.BleGattException;
import exception.BleMessageException;
import exception.BleScanException;
import exception.BleWriteException;
import app.ble.gatt.BaseGattCallback;
import app.ble.gatt.CharacteristicNotifyCallback;
import app.ble.gatt.GattHelper;
import app.ble.gatt.GattListener;
import app.ble.gatt.ValueChangedCallback;
import app.ble.gatt.WriteCallback;
import exception.BleExceptionHandler;
import app.ble.scan.BatchBleScanner;
import app.ble.scan.BleScanner;
import app.bluetooth.BleBluetooth;
import app.monitor.LogUtils;
import hexutil.HexUtils;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Arrays;

public class BleManager{
    /**
     * Used to test for the BLE system feature and to build BleBluetooth.
     */
    public Context context;

    /**
     * Every operation below reads this; it stays null on a device without the BLE feature.
     */
    public BleBluetooth bleBluetooth = null;
    /**
     * Handed to each GattHelper built by enableNotification and writeCharacteristic; nothing in
     * this class assigns it, so it is null unless a caller sets the public field.
     */
    public BleManager.Callback2 callback;

    public BleExceptionHandler exceptionHandler;

    public BleManager(Context this2){
        this.context = this2;
        LogUtils.debug("BleManager", "isSupportBle()  == "+context.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)+
                "  bleBluetooth  ==  "+bleBluetooth);
        // Without the BLE feature bleBluetooth stays null, so isBleEnabled is false and searchObu
        // and connect stop early.
        if(context.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
            if(bleBluetooth==null){
                bleBluetooth = new BleBluetooth(context);
            }
        }
        exceptionHandler = new BleExceptionHandler();
    }
    /**
     * 查找手环，连接上
     */
    public boolean searchObu(BatchBleScanner listener) {
        Log.e("BleManager","  searchObu() isBlueEnable  ="+isBleEnabled());
        if (!isBleEnabled()) {
            BleException exception = new BleDisabledException();
            // Every branch logs a description under the same tag; the casts only pick which
            // subtype's getDescription is called.
            if (exception instanceof BleConnectException) {
                Log.e("BleExceptionHandler", ((BleConnectException) exception).getDescription());
            } else if (exception instanceof BleGattException) {
                Log.e("BleExceptionHandler", ((BleGattException) exception).getDescription());
            } else if (exception instanceof BleWriteException) {
                Log.e("BleExceptionHandler", ((BleWriteException) exception).getDescription());
            } else if (exception instanceof BleScanException) {
                Log.e("BleExceptionHandler", ((BleScanException) exception).getDescription());
            } else {
                Log.e("BleExceptionHandler", exception.getDescription());
            }
            return false;
        }

        BleScanner scanner = bleBluetooth.scanner;
        // A scan is started before the search only when a scanner exists and the scan state equals
        // 1; in any other state only search runs.
        if(scanner!=null){
            if(bleBluetooth.currScanState == 1){
                scanner.startScan();
            }

        }
        return bleBluetooth.search(listener);
    }

    /**
     * Prefers indicate when the service has an indicate UUID and otherwise uses notify. Each path
     * looks up the characteristic, checks its property bit, registers a callback, enables local
     * delivery, and then writes the enable value to the client configuration descriptor. It
     * returns whether that descriptor write was accepted; every failure path reports through
     * callback.onFailure and returns false.
     */
    public boolean enableNotification(final String parentUuid, GattListener callback) {

        boolean success = false;
        try {

            // Both fields are null when resolveCharacteristics has not filled this service or
            // clearAll has since run; the thrown Exception then leaves through the catch below.
            if(ServiceUuids.forUuid(parentUuid).indicateUuid == null
                    && ServiceUuids.forUuid(parentUuid).notifyUuid == null) {
                throw new Exception("UUID_INDICATE/UUID_NOFITY == null,is ble disconnected?");
            }

            if(ServiceUuids.forUuid(parentUuid).indicateUuid != null){
                if(ServiceUuids.forUuid(parentUuid).indicateUuid == null ){
                    throw new Exception("UUID_INDICATE == null,is ble disconnected?");
                }

                GattHelper gatt = new GattHelper(bleBluetooth, this.callback);
                gatt.withUuids(parentUuid, ServiceUuids.forUuid(parentUuid).indicateUuid.toString(),  null);
                String characteristicUuid = ServiceUuids.forUuid(parentUuid).indicateUuid.toString();
                // A missing characteristic only gets onFailure here, with no onNotifyEnabled call.
                boolean condition1 = gatt.characteristic != null ;
                if(!condition1) {
                    callback.onFailure(new BleMessageException("characteristic == null"));
                } else{
                    // PROPERTY_INDICATE is 0x20, so properties 0x22 (read and indicate) pass,
                    // while 0x12 (read and notify) land in the not-supported branch.
                    boolean condition2 = (gatt.characteristic.getProperties() &  BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0;

                    Log.i("e", "enableCharacteristicIndicate: condition1 = "+condition1+",condition2 = "+condition2);

                    if(condition1 && condition2) {
                        Log.w("e", "characteristic.getProperties():"+gatt.characteristic.getProperties());

                        // Registered before the local and remote enable steps, so it is in place
                        // before any request goes out.
                        gatt.scheduleCallback(callback, 8, characteristicUuid, new ValueChangedCallback(gatt, characteristicUuid));
                        BluetoothGatt gattMine = gatt.bluetoothGatt;
                        BluetoothGattCharacteristic characteristic = gatt.characteristic;
                        if(gattMine!=null && characteristic!=null){
                            // 第一步：开启本地 data 监听
                            boolean result = gattMine.setCharacteristicNotification(characteristic, true);
                            Log.d("e", "setCharacteristicIndication:true\n" +
                                    "success:"+result+"\n" +
                                    "characteristic.getUuid():"+characteristic.getUuid());
                            // 第二步：开启服务端 data 监听
                            BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(gatt.parseUuid("00002902-0000-1000-8000-00805f9b34fb"));
                            if(clientConfig!=null){
                                clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                // writeDescriptor only queues the request; true means Android
                                // accepted it, not that the device has confirmed.
                                success = gattMine.writeDescriptor(clientConfig);
                                callback.onNotifyEnabled(success);
                                // Only the indicate path hands the characteristic to
                                // onValueChanged right away.
                                callback.onValueChanged(characteristic);
                            }else {
                                // No client characteristic configuration means no indication available.
                                BleCallbackUtil.reportError("indicate operation failed", callback, false);
                            }

                        }else {
                            BleCallbackUtil.reportError("gatt or characteristic equal null", callback, false);
                        }
                    } else {
                        callback.onFailure(new BleMessageException("this characteristic not support indicate!"));
                    }

                }

            }else{
                GattHelper gatt;
                // notifyUuid cannot be null here: the check above requires at least one of the two
                // UUIDs, and indicateUuid is null in this branch.
                String characteristicUuid = ServiceUuids.forUuid(parentUuid).notifyUuid.toString();
                gatt = new GattHelper(bleBluetooth, this.callback);
                gatt.withUuids(parentUuid, characteristicUuid, null);
                BluetoothGattCharacteristic characteristic = gatt.characteristic;
                // PROPERTY_NOTIFY is 0x10; a missing characteristic and one without this bit both
                // end in the same not-supported error.
                if(characteristic!=null && (characteristic.getProperties()
                        &  BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0 ) {

                    Log.w("e", "characteristic.getProperties():"+gatt.characteristic.getProperties());

                    // Unlike the indicate path, this callback also receives the caller's listener.
                    gatt.scheduleCallback(callback, 6, characteristicUuid, new CharacteristicNotifyCallback(gatt, characteristicUuid, callback));

                    BluetoothGatt gattMine = gatt.bluetoothGatt;
                    BluetoothGattCharacteristic characteristicMine = gatt.characteristic;
                    if(gattMine!=null && characteristicMine!=null){
                        // 第一步：开启本地 data 监听
                        boolean result = gattMine.setCharacteristicNotification(characteristicMine, true);
                        Log.d("e", "setCharacteristicNotification: true\n" +
                                "success: "+result+"\n" +
                                "characteristic.getUuid(): "+characteristicMine.getUuid());
                        // 第二步：开启服务端 data 监听
                        BluetoothGattDescriptor clientConfig = characteristicMine.getDescriptor(gatt.parseUuid("00002902-0000-1000-8000-00805f9b34fb"));

                        if(clientConfig!=null){
                            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            success = gattMine.writeDescriptor(clientConfig);
                            callback.onNotifyEnabled(success);
                        }else {
                            BleCallbackUtil.reportError("notify operation failed", callback, false);
                        }
                    }else{
                        BleCallbackUtil.reportError("gatt or characteristic equal null", callback, false);
                    }
                }else{
                    BleCallbackUtil.reportError("this characteristic not support notify!", callback, false);
                }
            }

            // Stays false on every path except where the descriptor write was accepted.
            return success;

        } catch (Throwable t) {
            // Rethrows anything caught, including the UUID Exception above, although the method
            // declares no checked exception.
            throw rethrow(t);
        }
    }

    /**
     * Writes bytes to the service's write characteristic. It returns writeCharacteristic2's
     * result, or false when the characteristic is missing or has neither write property.
     */
    public boolean writeCharacteristic(String parentUuid, byte[] bytes, GattListener gattListener) {
        boolean result = false;
        try {

            if(ServiceUuids.forUuid(parentUuid).writeUuid == null) {
                throw new Exception("UUID_WRITE == null,is ble disconnected?");
            }

            GattHelper gatt =  new GattHelper(bleBluetooth, callback);
            gatt.withUuids(parentUuid, ServiceUuids.forUuid(parentUuid).writeUuid.toString(), null);

            String characteristicUuid = ServiceUuids.forUuid(parentUuid).writeUuid.toString();
            // The mask is PROPERTY_WRITE 0x08 or PROPERTY_WRITE_NO_RESPONSE 0x04, so properties
            // 0x04 pass while 0x02 (read only) do not.
            if (gatt.characteristic != null  && (gatt.characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {

                Log.d("e", gatt.characteristic.getUuid()+"\n" +
                        "characteristic.getProperties():"+gatt.characteristic.getProperties()+"\n" +
                        "characteristic.getValue(): "+ Arrays.toString(gatt.characteristic.getValue())+"\n" +
                        "characteristic write bytes: "+Arrays.toString(bytes)+"\n" +
                        "hex: " + HexUtils.bytesToHex(bytes));
                result = writeCharacteristic2(gatt, characteristicUuid, bytes, gattListener);
            } else {
                BleCallbackUtil.reportError("this characteristic not support write!", gattListener, false);
            }

            return result;

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Returns whether Android accepted the write request. onNotifyEnabled always receives that
     * result, preceded by onFailure when it is false.
     */
    private boolean writeCharacteristic2(GattHelper gatt, final String characteristicUuid, final byte[] value, GattListener callback) {
        boolean readResult = false;

        gatt.scheduleCallback(callback, 1, characteristicUuid, new WriteCallback(gatt, characteristicUuid, callback));

        // Must come before writeCharacteristic, because that call sends the value stored on the
        // characteristic object.
        gatt.characteristic.setValue(value);
        Log.d("e", "GATT = "+gatt.bluetoothGatt.getDevice().getName());
        readResult = gatt.bluetoothGatt.writeCharacteristic(gatt.characteristic);
        if (!readResult) {
            callback.onFailure(new BleMessageException("write or read operation failed"));
        }
        callback.onNotifyEnabled(readResult);

        return readResult;
    }

    /**
     * When BLE is off, the callback gets a BleDisabledException and no connection is attempted.
     * Otherwise the outcome arrives later through bluetooth.gattCallback, and connectGatt's return
     * value is not kept.
     */
    public void connect(BluetoothDevice address, boolean connectBackground, BaseGattCallback callback) {
        if(!this.isBleEnabled()){
            callback.onError(new BleDisabledException());
        }else {
            BleBluetooth bluetooth = bleBluetooth;
            // Locks on the shared BleBluetooth so that storing the callback and starting the
            // connection happen together for concurrent callers.
            synchronized (bluetooth) {
                LogUtils.debug("BleBluetooth", "connect name: " + address.getName() + "\nmac: " + address.getAddress()
                        + "\nautoConnect: " + connectBackground);
                // Stored before connectGatt so that it is already present under this key when
                // gattCallback runs.
                bluetooth.callbackMap.put("connect_key", callback);
                // connectBackground is Android's autoConnect flag: true waits for the device to
                // come into range rather than connecting directly.
                address.connectGatt(bluetooth.context, connectBackground, bluetooth.gattCallback);
            }
        }
    }

    /**
     * False both when the device lacks BLE (bleBluetooth null) and when the adapter is switched
     * off.
     */
    public boolean isBleEnabled(){
        return bleBluetooth != null && bleBluetooth.bluetoothAdapter.isEnabled();
    }

    /**
     * Reads BluetoothGatt's busy flag by reflection. When the field cannot be found or read, the
     * stack trace is printed and false is returned, so false can also mean unknown.
     */
    public boolean isDeviceBusy() {
    	LogUtils.debug("BleManager", "isbussy");
    	BleBluetooth bluetooth = bleBluetooth;
    	boolean busy = false;
    	try {
    	    // Android keeps the pending-operation flag in a hidden field of BluetoothGatt
    	    BluetoothGatt gatt = bluetooth.bluetoothGatt;
    	    Field declaredField = gatt.getClass().getDeclaredField("mDeviceBusy");
    	    declaredField.setAccessible(true);
    	    busy = (Boolean) declaredField.get(gatt);
    	    LogUtils.debug("BleBluetooth", "user42isDeviceBusy:" + busy);
    	} catch (IllegalAccessException e) {
    	    e.printStackTrace();
    	} catch (NoSuchFieldException e) {
    	    e.printStackTrace();
    	}
    	return busy;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Receives data along with an int source; in this class it is only held and passed into
     * GattHelper.
     */
    public interface Callback2 {
        void onResponse(byte[] data, int source);
    }
}
