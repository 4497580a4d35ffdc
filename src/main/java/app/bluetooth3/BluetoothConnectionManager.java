/*
 * Finds a Bluetooth LE device by name, connects to it over GATT, turns on indications for one
 * characteristic, and then runs blocking request/reply exchanges of hex commands with it. The
 * expected order of calls is: openBluetooth or startScan posts the found address to a Handler,
 * connect(address) waits for service discovery, and sendCommand writes frames and waits for the
 * reply. The GATT callbacks run on another thread. They share the static volatile flags and
 * receivedData with the polling loops in connect and sendCommand. The helper methods cut the
 * returned hex text at fixed offsets to build card and charge maps.
 */
package app.bluetooth3;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.reader.CardUtil;
import hexutil.HexUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothConnectionManager {
    public static BluetoothConnectionManager instance = null;

    /**
     * Read once, when the class loads; every method here uses this same adapter.
     */
    public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Both maps are keyed by MAC address and filled only by scanCallback, so connect can only
     * reach addresses that a scan has already reported.
     */
    public static HashMap<String, String> deviceNames = new HashMap<String, String>();
    public static HashMap<String, BluetoothDevice> devices = new HashMap<String, BluetoothDevice>();

    /**
     * These four flags are set by the GATT callbacks and polled by connect and sendCommand;
     * disconnect() and the STATE_DISCONNECTED branch set all four back to false.
     */
    public static volatile Boolean connected = false;
    public static volatile Boolean servicesReady = false;
    public static volatile Boolean descriptorWritten = false;
    public static volatile Boolean descriptorRead = false;

    /**
     * onConnectionStateChange and onServicesDiscovered use this field rather than their gatt
     * parameter, so connect must have set it before those callbacks run.
     */
    public BluetoothGatt gatt;

    public static BluetoothGattService service;
    public static BluetoothGattCharacteristic writeCharacteristic;
    /**
     * If the service is missing, getService returns null and the lookups in onServicesDiscovered
     * throw.
     */
    public static BluetoothGattCharacteristic notifyCharacteristic;

    public static UUID serviceUuid = UUID.fromString("0000FEE7-0000-1000-8000-00805F9B34FB");
    public static UUID writeUuid = UUID.fromString("0000FFE1-0000-1000-8000-00805F9B34FB");
    public static UUID notifyUuid = UUID.fromString("0000FEC8-0000-1000-8000-00805F9B34FB");

    public static String deviceAddress = null;

    /**
     * pendingData holds the hex text of the outgoing frame that has not been written yet;
     * receivedData holds the payload that parseFrame has gathered so far.
     */
    public static String pendingData;
    public static String receivedData;

    public static int messageWhat = 1;
    /**
     * Set by startScan; scan results are posted with what = messageWhat, and failures in
     * openBluetooth are posted with what = 0.
     */
    public static Handler handler;

    public static BluetoothConnectionManager getInstance() {
        if (instance == null) {
            instance = new BluetoothConnectionManager();
        }
        return instance;
    }

    /**
     * Turns the adapter on if it is off and then waits a fixed 5 s before scanning. An interrupted
     * wait posts a what = 0 message but the scan still starts; any other exception posts a what =
     * 0 message instead.
     */
    public void openBluetooth(Context context, Handler h) {
        try {
            if (bluetoothAdapter.isEnabled() != true) {
                bluetoothAdapter.enable();
                try {
                    Thread.sleep(5000);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = h.obtainMessage();
                    msg.obj = "蓝牙打开失败";
                    msg.what = 0;
                    h.sendMessage(msg);
                }
                startScan(context, h);
            } else startScan(context, h);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = h.obtainMessage();
            msg.obj = "蓝牙打开异常";
            msg.what = 0;
            h.sendMessage(msg);
            Log.e("蓝牙设备", e.getMessage());
        }

    }

    /**
     * The handler is stored before the scan starts because scanCallback reads the static field.
     * The method returns 0 in every case.
     */
    public final int startScan(Context context, Handler h) {
        handler = h;
        bluetoothAdapter.startLeScan(scanCallback);
        return 0;
    }

    /**
     * Closes the connection and resets the characteristics and all four flags, so the next connect
     * and sendCommand start from the waiting state.
     */
    public void disconnect(){
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        gatt = null;
        writeCharacteristic = null;
        notifyCharacteristic = null;
        servicesReady = false;
        connected = false;
        descriptorWritten = false;
        descriptorRead = false;
    }

    /**
     * Throws NullPointerException when the address was never scanned. The loop checks every 50 ms
     * for up to 5 s until connected becomes true, and only onServicesDiscovered sets it, so the
     * wait also covers service discovery. The result is true whether or not the connection
     * arrived.
     */
    public Boolean connect(String address, Context context) throws InterruptedException {
        gatt = devices.get(address).connectGatt(context, false, gattCallback);

        long start_time = System.currentTimeMillis();

        while (!connected) {// 同步连接
            if (System.currentTimeMillis() - start_time > 5000){
                break;
            }
            Thread.sleep(50);
        }
        return true;
    }

    /**
     * The first device whose name matches exactly stops the scan, so each scan reports at most one
     * address to the handler.
     */
    public BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            if (device.getName() != null && device.getName().equals("YGK-OBU-1")) {
                Log.e("蓝牙设备", device.toString());
                bluetoothAdapter.stopLeScan(scanCallback);
                deviceNames.put(device.getAddress(), device.getName());
                devices.put(device.getAddress(), device);
                deviceAddress = device.getAddress();
                Message msg = handler.obtainMessage();
                msg.obj = deviceAddress;
                msg.what = messageWhat;
                handler.sendMessage(msg);
            }
        }
    };

    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            switch (newState) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    Log.e("蓝牙设备", "---------STATE_DISCONNECTED---------");
                    // Clears the same state as disconnect() on the gatt given to the callback; the
                    // gatt field is left unchanged here.
                    gatt.disconnect();
                    gatt.close();
                    writeCharacteristic = null;
                    notifyCharacteristic = null;
                    servicesReady = false;
                    connected = false;
                    descriptorWritten = false;
                    descriptorRead = false;
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    // Service discovery is started on the stored field; its result arrives in
                    // onServicesDiscovered.
                    Boolean isSucess = BluetoothConnectionManager.this.gatt.discoverServices();
                    Log.e("蓝牙设备", isSucess + "------------------");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Guards against repeated discovery callbacks running the descriptor chain again.
                if (servicesReady) return;
                service = BluetoothConnectionManager.this.gatt.getService(serviceUuid);
                notifyCharacteristic = service.getCharacteristic(notifyUuid);
                writeCharacteristic = service.getCharacteristic(writeUuid);
                // Set as soon as the characteristics are found, which ends the wait in connect().
                connected = true;
                try {
                    // Holds the callback thread for 500 ms before the first descriptor write.
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every descriptor of the notify characteristic gets the indication value and is
                // written, then read, one at a time: the read starts in onDescriptorWrite and the
                // next write in onDescriptorRead. The matching callbacks set descriptorWritten and
                // descriptorRead.
                for (BluetoothGattDescriptor descriptor : notifyCharacteristic.getDescriptors()) {
                    // Only the first descriptor that accepts the value is written here; the later
                    // ones follow one by one through the write/read callback chain.
                    if (descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
                        notifyCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                        BluetoothConnectionManager.this.gatt.writeDescriptor(descriptor);
                        break;
                    }
                }
                // Enables local delivery of onCharacteristicChanged for the notify characteristic.
                BluetoothConnectionManager.this.gatt.setCharacteristicNotification(notifyCharacteristic, true);
                // Set even when no descriptor was written, which blocks any further discovery
                // callback at the guard above.
                servicesReady = true;
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("蓝牙设备", "读取成功" + characteristic.getValue());
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            descriptorWritten = true;
            // Starting the read only after the write completes keeps a single GATT operation
            // outstanding at a time.
            gatt.readDescriptor(descriptor);

        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            descriptorRead = true;
            List<BluetoothGattDescriptor> descriptors = descriptor.getCharacteristic().getDescriptors();
            // The loop starts just after the descriptor that was read. For example, with three
            // descriptors, a read of index 0 writes index 1; after a read of the last descriptor
            // nothing is written and the chain ends.
            for (int i = descriptors.indexOf(descriptor) + 1; i < descriptors.size(); i++) {
                BluetoothGattDescriptor next = descriptors.get(i);
                if (next.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE)) {
                    gatt.writeDescriptor(next);
                    break;
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Turns the value into lowercase hex behind "0x", and that prefix is stripped again
            // before parsing; for example, bytes 0x50 and 0x8A give "0x508a", and parseFrame
            // receives "508a".
            StringBuilder bs = new StringBuilder("0x");
            byte[] chars = characteristic.getValue();
            String rev;
            if (chars != null && chars.length > 0) {
                char[] hexChars = new char[2];
                for (int j = 0; j < chars.length; j++) {
                    hexChars[0] = Character.forDigit((chars[j] >>> 4) & 0x0F, 16);
                    hexChars[1] = Character.forDigit(chars[j] & 0x0F, 16);
                    bs.append(hexChars);
                }
                rev = bs.toString();
            } else {
                rev = null;
                // An empty or null value leaves receivedData unchanged.
                return;
            }
            try {
                // Called for every incoming frame, so receivedData always holds the payload
                // gathered so far, or "data error". When the checksum fails, the exception is
                // logged and the previous value stays.
                receivedData = GattDataParser.parseFrame(rev.substring(2,rev.length()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

    };

    /**
     * 传入指令,会返回解析数据,同步阻塞模式
     */
    public String sendCommand(String command) throws InterruptedException {

        // Both fields are cleared first so that no reply from an earlier command can be returned;
        // if no frame arrives, the result is null.
        receivedData = null;
        pendingData = null;
        long start_time = System.currentTimeMillis();

        // Leaves the loop as soon as either descriptor flag is true, or after 5 s, and continues
        // in both cases.
        while (!descriptorWritten && !descriptorRead) {// 同步写特征
            if (System.currentTimeMillis() - start_time > 5000){
                break;
            }
            Thread.sleep(10);
        }

        Log.e("-----------传入指令",command);
        int frameSeq = 1;
        // reset = true clears GattDataParser.complete, so the wait below lasts until this reply is
        // done.
        pendingData = GattDataParser.buildFrame(true, command, frameSeq);
        Log.e("-----------传入指令组装后",command);
        String fullData = pendingData;
        // Each packet is 40 hex characters, or 20 bytes. For example, with 90 characters, count =
        // 2: two full chunks are sent and the remaining 10 characters go in the else branch. With
        // an exact multiple of 40, the last pass writes an empty value.
        int count = fullData.length() / 40;//这里计算发送包数
        Log.i("蓝牙设备", "等待执行: " + pendingData + "包" + count);
        String sendData ;
        for (int i = 0; i <= count; i++) {
            if (pendingData.length() >= 40) {
                // fullData is cut by i while pendingData loses 40 characters on each pass, so the
                // two always point at the same chunk.
                sendData = fullData.substring(i * 40, (i * 40) + 40);
                pendingData = pendingData.substring(40, pendingData.length());
                Thread.sleep(10);
                Log.i("蓝牙设备", "sendData:  st" + sendData);
                writeCharacteristic.setValue(HexUtils.hexToBytes(sendData));
                // Waits until the stack accepts the write before the next chunk overwrites the
                // characteristic value.
                writeWhenReady(gatt);
                Log.i("蓝牙设备", "截取长度: " + pendingData.length());
            } else {
                String temp = pendingData.substring(0, pendingData.length());
                sendData = temp;
                Log.i("蓝牙设备", "sendData: " + sendData);
                Thread.sleep(10);
                writeCharacteristic.setValue(HexUtils.hexToBytes(sendData));
                writeWhenReady(gatt);
                break;
            }
        }
        long start_resp_time = System.currentTimeMillis();

        // Waits up to 5 s for parseFrame to mark the reply complete; after a timeout, a partial or
        // null value is returned.
        while (!GattDataParser.complete) {// 同步调取读取结果
            if (System.currentTimeMillis() - start_resp_time > 5000){
                break;
            }
            Thread.sleep(50);
        }

        return receivedData;
    }

    /**
     * Reads the last 100 hex characters of result[1]: the type at 16–18, a 20-character id at
     * 20–40 (its first 4 characters become cardnetid and the rest cardId), GBK plate text at 56–80
     * and the colour byte at 82–84. The balance is all of result[2] read as hex. Byte.valueOf
     * throws for colour values above 127; for example, "01" gives 1.
     */
    public Map<String, Object> parseCardInfo(String[] result) {

        //读取到卡信息
        String cardInfo = result[1].substring(result[1].length()-100);

        String cardType = cardInfo.substring(16, 18);
        String card_id = cardInfo.substring(20, 40);
        String car_no = CardUtil.getInstance().gbkHexToString(cardInfo.substring(56, 80));
        String plate_color_main = cardInfo.substring(82, 84);
        Byte ticketcolor = Byte.valueOf(String.valueOf(CardUtil.hexToLong(plate_color_main)));
        //读取到卡余额
        long balance = CardUtil.hexToLong(result[2]);

        Map<String, Object> dataMap = new HashMap<>();

        dataMap.put("cardType", cardType);
        dataMap.put("cardId", card_id.substring(4));
        dataMap.put("licenseNo", car_no);
        dataMap.put("balace", balance);
        dataMap.put("licenseColor", ticketcolor);
        dataMap.put("cardnetid", card_id.substring(0, 4));

        System.out.println("-----------指令解析" + card_id + "---" + car_no + "---" + ticketcolor + "---" + cardType + "---" + balance );

        return dataMap;
    }

    /**
     * Cuts result[0] at fixed offsets: 0–8 is a 4-byte previous balance, 8–12 transactNo, 16–24
     * randomNo and 24–32 mac1. The MAC and key fields are left empty, and the time is the current
     * local time as 14 digits.
     */
    public static Map<String, Object> buildChargeRequest(String[] result, int credit, String terminalNo, String cardId) {
        String chargeInfo = result[0];
        int preCredit = CardUtil.bytesToInt(CardUtil.hexToBytes(chargeInfo.substring(0, 8)), 4);

        Map<String, Object> dataMap = new HashMap<>();

        dataMap.put("cardId", cardId);
        dataMap.put("credit", String.valueOf(credit));
        dataMap.put("terminalNo", terminalNo);
        dataMap.put("randomNo", chargeInfo.substring(16, 24));
        dataMap.put("preCredit", preCredit);
        dataMap.put("mac1", chargeInfo.substring(24, 32));
        dataMap.put("mac2", "");
        dataMap.put("transactNo", chargeInfo.substring(8, 12));
        dataMap.put("processKey", "");
        dataMap.put("chargeDateTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())));
        dataMap.put("macData", "");

        return dataMap;
    }

    /**
     * Returns null unless data starts with "92" followed by "00". After those 4 characters are
     * stripped, a length byte at 2–4 limits data to characters 4 to len*2+6. When that length is
     * at most 128, a second length byte at 4–6 cuts it again to characters 6 to len*2+6. Each
     * field then takes its length byte at 2–4, doubled to n, stores characters 4 to n and drops
     * the first n+4. Input that is too short throws StringIndexOutOfBoundsException.
     */
    public String[] parseResponse(String data,int resultLen) {

        String[] fields = new String[resultLen];

        if (!data.substring(0, 2).equals("92")) {
            System.out.println("-----------指令解析不是以92开头");
            return null;
        }else if (!data.substring(2, 4).equals("00")){
            System.out.println("-----------指令解析返回状态不是 00 ");
            return null;
        }
        data = data.substring(4);
        String lenHex = data.substring(2, 4);
        int lenInt = CardUtil.getInstance().parseHexInt(lenHex);
        data = data.substring(4,lenInt*2+6);
        if (lenInt <= 128){
            lenHex = data.substring(4, 6);
            lenInt = CardUtil.getInstance().parseHexInt(lenHex);
            data = data.substring(6,lenInt*2+6);
        }

        for (int i =0 ; i<resultLen;i++){
            lenInt = CardUtil.getInstance().parseHexInt(data.substring(2,4));
            lenInt = lenInt * 2;
            fields[i] = data.substring(4,lenInt);
            data = data.substring(lenInt+4);
        }

        return fields;
    }

    /**
     * Writes writeCharacteristic, trying again every 10 ms for up to 5 s while an earlier write is
     * still pending.
     */
    public static void writeWhenReady(BluetoothGatt gatt) throws InterruptedException {
        // writeCharacteristic returns false while another operation is pending. The call is
        // retried every 10 ms and gives up silently after 5 s.
        long write_time = System.currentTimeMillis();
        while (!gatt.writeCharacteristic(writeCharacteristic) && System.currentTimeMillis() - write_time <= 5000) {
            Thread.sleep(10);
        }
    }

    /**
     * The length byte is fixed at 0B (11 bytes) and is not computed, so dateTime plus mac2 must
     * come to 22 hex characters, for example 14 + 8. Any exception, including a null reply, gives
     * null.
     */
    public String chargeCard(String mac2,String dateTime){
        Log.e("xxx","便民111111111");
        try {

            Log.e("蓝牙设备", "---------开始充值");
            String mac2Info = dateTime + mac2;
            String mac2Length = "0B";

            String mac2Command = "8052" + "0000" + mac2Length + mac2Info;
            Log.e("蓝牙设备", "---------开始充值" + "mac2Info---" + mac2Info );
            Log.e("蓝牙设备", "---------开始充值" + "command----" + mac2Command );
            String res = sendCommand("8210140080120110" + mac2Command);
            Log.e("xxx","<res>"+res);

            // Only a reply ending in "9000" is accepted; the TAC is the first 8 characters of the
            // last 12.
            if (res.substring(res.length()-4).equals("9000")) {
                // For example, a reply ending "AABBCCDD11229000" keeps "AABBCCDD1122" and returns
                // "AABBCCDD".
                res = res.substring(res.length() - 12);
                return res.substring(0, 8);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

}
