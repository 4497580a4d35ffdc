/*
 * Scans for a BLE device with one fixed advertised name, then, through gattCallback, sets up
 * indications on one characteristic and decodes incoming frames into a static string. startScan
 * saves the caller's Handler and starts a legacy LE scan. scanCallback stops the scan on the first
 * match and posts its address to that Handler. gattCallback sends its requests through the gatt
 * field, so that field has to hold the connection the callbacks belong to. The progress flags,
 * characteristics and last decoded frame are static fields, shared by every instance.
 */
package app.reader;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import app.bluetooth3.GattDataParser;

/**
 * BLE连接器
 */
public class BleConnector {
    /**
     * Read once when the class loads, and null on hardware without Bluetooth; startScan then fails
     * inside its try block and reports what 0 to the handler.
     */
    public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Both maps are keyed by device address and filled only by scanCallback; seeing the same
     * address again replaces the earlier entry.
     */
    public static HashMap<String, String> deviceNames = new HashMap<>();
    public static HashMap<String, BluetoothDevice> devicesByAddress = new HashMap<>();

    public static BleConnector instance = null;

    /**
     * 启动蓝牙
     */
    public static void requestBluetoothEnable(Activity activity) {
        // Looks up the default adapter again instead of using the static field; a null result
        // means the hardware has no Bluetooth.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // 设备不支持蓝牙功能
            Toast.makeText(activity, "蓝牙功能不可用", Toast.LENGTH_LONG).show();
            return;
        }

        // 检查蓝牙是否开启
        if (!bluetoothAdapter.isEnabled()) {
            // 请求开启蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Opens the system prompt that asks the user to turn Bluetooth on; the activity's
            // onActivityResult gets the answer under request code 1. Nothing happens when
            // Bluetooth is already on.
            activity.startActivityForResult(enableBtIntent, 1);
        }
    }

    /**
     * gattCallback uses this field, not its callback parameter, for discovery, service lookup and
     * descriptor writes, yet never assigns it.
     */
    public BluetoothGatt gatt;

    /**
     * gattCallback raises these flags in order: ready when the characteristics have been looked
     * up, discovered after indications are requested, writeDone on the descriptor-write callback
     * and readDone on the read-back that follows. A disconnect clears all four.
     */
    public static Boolean ready = false;
    public static Boolean discovered = false;
    public static Boolean writeDone = false;
    public static Boolean readDone = false;

    public static UUID serviceUuid = UUID.fromString("0000FEE7-0000-1000-8000-00805F9B34FB");
    public static UUID writeCharUuid = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB");
    public static UUID notifyCharUuid = UUID.fromString("0000FEC8-0000-1000-8000-00805F9B34FB");

    public static BluetoothGattService service = null;
    public static BluetoothGattCharacteristic notifyCharacteristic;
    public static BluetoothGattCharacteristic writeCharacteristic;
    public static String address = null;
    /**
     * Latest frame decoded by onCharacteristicChanged, or null after a parse failure; a
     * notification with no bytes leaves it unchanged.
     */
    public static String receivedData;
    public static String deviceName;

    /**
     * Message.what used when the device is found; startScan's failure messages use 0.
     */
    public static int foundWhat = 1;

    /**
     * Set by startScan and read by scanCallback to post the found address.
     */
    public static Handler handler;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static BleConnector getInstance() {
        if (null == instance) {
            instance = new BleConnector();
        }
        return instance;
    }

    /**
     * 开始扫描
     */
    public void startScan(Context context, Handler statusHandler) {

        try {

            // When Bluetooth is off it is switched on directly and the calling thread is blocked
            // for five seconds; the scan starts whether or not the adapter came up in that time.
            if(!bluetoothAdapter.isEnabled()){
                bluetoothAdapter.enable();
                //此处就只简单的等一下吧
                try{
                    Thread.sleep(5000);
                }catch (Exception e){
                    e.printStackTrace();

                    // An interrupted wait is reported as what 0, but the code below still stores
                    // the handler and starts the scan.
                    Message msg = statusHandler.obtainMessage();
                    msg.obj = "蓝牙打开失败";
                    msg.what = 0;
                    statusHandler.sendMessage(msg);
                }

                // Stored before startLeScan because scanCallback posts through it as soon as a
                // match arrives.
                handler = statusHandler;

                bluetoothAdapter.startLeScan(scanCallback);
            }else{
                handler = statusHandler;
                bluetoothAdapter.startLeScan(scanCallback);
            }

        }catch (Exception e){
            e.printStackTrace();

            // Any exception, including one caused by a null static adapter, is reported to the
            // caller as what 0 with a text message in obj.
            Message msg = statusHandler.obtainMessage();
            msg.obj = "蓝牙打开异常";
            msg.what = 0;
            statusHandler.sendMessage(msg);

            Log.e("蓝牙设备", e.getMessage());
        }
    }

    /**
     * 蓝牙扫描接口
     */
    public BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            // Devices with no name are skipped by the null check before the exact name comparison.
            if(null!=device.getName()&&device.getName().equals("YGK-OBU-1")){

                Log.e("蓝牙设备",(device.toString()));

                // The scan stops at the first match, so finding another device takes a new
                // startScan call.
                bluetoothAdapter.stopLeScan(scanCallback);

                deviceNames.put(device.getAddress(), device.getName());
                devicesByAddress.put(device.getAddress(), device);

                //记录本次扫描到的地址
                address = device.getAddress();

                Message msg = handler.obtainMessage();
                msg.obj = address;
                msg.what = foundWhat;
                handler.sendMessage(msg);
            }
        }
    };

    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // 连接状态改变，例如连接断开
            switch (newState){
                // Discovery is requested through the gatt field; the returned boolean only says
                // whether the request was accepted, and the services arrive in
                // onServicesDiscovered.
                case BluetoothProfile.STATE_CONNECTED:
                    //开始搜索
                    Boolean go = BleConnector.this.gatt.discoverServices();

                    Log.e("蓝牙设备",go+"------------------");
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:

                    Log.e("蓝牙设备","---------STATE_DISCONNECTED---------");

                    // Closing releases the connection, and clearing the characteristics and flags
                    // lets the next connection pass the discovered guard and run setup again. The
                    // static service field keeps its old value.
                    gatt.disconnect();

                    gatt.close();

                    notifyCharacteristic=null;
                    writeCharacteristic =null;

                    discovered=false;

                    BleConnector.ready=false;
                    BleConnector.writeDone=false;
                    BleConnector.readDone=false;
                    break;
                case BluetoothProfile.STATE_CONNECTING:
                case BluetoothProfile.STATE_DISCONNECTING:
                    break;
            }
        }

        // 发现服务时的回调
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            // Setup runs once per connection: discovered is set at the end and reset only on
            // disconnect, so a repeated discovery result is ignored.
            if (status == BluetoothGatt.GATT_SUCCESS&&!discovered) {

                service = BleConnector.this.gatt.getService(serviceUuid);

                writeCharacteristic= service.getCharacteristic(notifyCharUuid);

                notifyCharacteristic = service.getCharacteristic(writeCharUuid);

                //初始化
                ready=true;

                //睡眠一会
                try{
                    Thread.sleep(500);
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Each descriptor of writeCharacteristic that accepts the indication-enable value
                // is written to the device. Write type 2 is WRITE_TYPE_DEFAULT, a write that waits
                // for a response. A completed write arrives in onDescriptorWrite.
                for(BluetoothGattDescriptor dp:writeCharacteristic.getDescriptors()){
                    Boolean what=dp.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    if(what){
                        writeCharacteristic.setWriteType(2);
                        BleConnector.this.gatt.writeDescriptor(dp);

                    }
                }

                // Turns on local delivery of changes to onCharacteristicChanged; the descriptor
                // writes above are what ask the device to send them.
                BleConnector.this.gatt.setCharacteristicNotification(writeCharacteristic,true);

                discovered =true;

            }
        }

        // 写入描述符的回调
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);

            // writeDone is set whatever the status, then the same descriptor is read back;
            // onDescriptorRead handles that result and sets readDone.
            writeDone=true;

            gatt.readDescriptor(descriptor);
        }

        // 读取描述符的回调
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);

            readDone=true;

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if(status==BluetoothGatt.GATT_SUCCESS){
                Log.e("蓝牙设备","读取成功"+characteristic.getValue());
            }
        }

        // 写入特征值的回调
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        // 接收通知数据的回调
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Encodes the value as lowercase hex, two digits per byte: bytes 0x1A and 0xF0 give
            // "0x1af0". Masking after >>> keeps the correct high nibble for negative bytes,
            // because sign extension only fills higher bits.
            byte[] data = characteristic.getValue();
            StringBuilder stringBuilder = new StringBuilder("0x");
            if (data != null && data.length > 0) {
                final char[] chars = new char[2];
                for (int i = 0; i < data.length; i++) {
                    chars[0] = Character.forDigit((data[i] >>> 4) & 0x0F, 16);
                    chars[1] = Character.forDigit(data[i] & 0x0F, 16);
                    stringBuilder.append(chars);
                }
            } else {
                // A null or empty value returns here and leaves receivedData unchanged.
                return;
            }
            // The "0x" prefix is dropped, so parseFrame receives "1af0" in the example above; an
            // IOException from parsing sets receivedData to null.
            try {
                //将返回数据赋值给静态变量
                BleConnector.receivedData= GattDataParser.parseFrame(stringBuilder.toString().substring(2,stringBuilder.toString().length()));
            } catch (IOException e) {
                BleConnector.receivedData = null;
                e.printStackTrace();
            }
        }
    };
}
