/*
 * Manages one Bluetooth LE link to a device: scanning by name prefix, connecting, finding a write
 * and a notify characteristic, and moving data both ways. Callers block in connect or startScan2
 * on an EventGroup while the GATT and scan callbacks set values on it: 1 for success, 2 for
 * failure and 4 for a retryable GATT error. Outgoing frames go out in pieces of at most 20 bytes,
 * each piece written from the previous write's completion callback. Incoming notifications are
 * reassembled into the shared RxBuffer or into the listener's response parser, depending on
 * whether a fee7 service was found. The adapter is looked up lazily through context, which must be
 * set first.
 */
package app.ble3;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import app.nfc.ApduManager;
import app.packet.PacketParser;
import app.util.EventGroup;
import app.util.RxBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BleManager {

    /**
     * Created lazily by getInstance with double-checked locking; being volatile, a thread that
     * sees it non-null also sees the finished object.
     */
    public static volatile BleManager instance;
    /**
     * Must be assigned before scanning or connecting; isBluetoothReady returns false while it is
     * null, and initAdapter reads it.
     */
    public Context context;
    public boolean connected = false;
    public BluetoothAdapter adapter;
    /**
     * These defaults serve only as fallback lookups after service discovery, which overwrites them
     * with UUIDs found on the device.
     */
    public String serviceUuid = "0000fee9-0000-1000-8000-00805f9b34fb";
    public String writeCharUuid = "d44bc439-abfd-45a2-b575-925416129600";
    public String notifyCharUuid = "d44bc439-abfd-45a2-b575-925416129601";

    /**
     * Chosen in onServicesDiscovered; write sends through writeChar, and notifications are enabled
     * on notifyChar.
     */
    public BluetoothGattCharacteristic writeChar;
    public BluetoothGattCharacteristic notifyChar;
    public BluetoothDevice device;
    public BluetoothGatt gatt;
    /**
     * connectEvent gets 1 when the link is usable, 2 on failure and 4 on a retryable GATT error,
     * and connect waits on it; scanEvent gets 1 when a device is accepted and 2 when the scan
     * fails.
     */
    public EventGroup connectEvent = new EventGroup("connect_event"); //"연결완료"
    public EventGroup scanEvent = new EventGroup("lescan_event");// "스캔완료"

    public static BleManager getInstance() {
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Field initializers run before this body, so defaultName already holds its value and the
     * starting filter list is that single name.
     */
    public BleManager() {
        this.nameFilters = new String[]{new String(defaultName)};
    }

    /**
     * 기기에 연결한다.
     * 0: 성공, -8: 주소 없음, -3: 블루투스 사용 불가, -9: 기기 없음, -2: 대기 실패, -1: 연결 실패
     */
    public final synchronized int connect(final String address, int retries) {
        // Leaving filter mode makes later scan results with a matching name be stored in device
        // rather than passed to the scan listener.
        filterMode = false;
        // The gatt callback reads this field on a status 133 disconnect to choose value 4 (retry)
        // or 2 (give up).
        this.retries = retries;
        if (TextUtils.isEmpty(address)) {
            return -8;
        } else {

            if (!isBluetoothReady()) {
                return -3;
            }

            // An existing link is closed first, and the thread pauses one second before the new
            // connection is opened.
            if (this.gatt != null) {
                disconnect();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Both flags start false; discovery decides fee7Detected again for this device.
            connected = false;
            fee7Detected = false;
            final BluetoothDevice target = getAdapter().getRemoteDevice(address);
            device = target;
            if (target == null) {
                return -9;
            }


            // Out parameter that waitFor fills with the values that ended the wait.
            int[] flags = new int[1];
            // Clearing before the connection is posted keeps values left from an earlier attempt
            // from ending this wait.
            connectEvent.clear();

            // connectGatt runs on the main looper while this thread waits below; the gatt
            // callbacks then set connectEvent.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    gatt = target.connectGatt(context, false, gattCallback);
                }
            });

            // With the default of 12 seconds the wait lasts up to 12000 ms; any nonzero result is
            // returned as -2, whatever bits were set.
            int res = connectEvent.waitFor(-1, flags, 1000 * connectTimeoutSec);
            connectEvent.clear();

            if (res != 0) {
                return -2;
            } else if ((flags[0] & 1) == 1) {
                // 연결 성공
                return 0;
            }
            // Value 4 comes from a status 133 disconnect while retries remain, or from a discovery
            // that found no usable service or characteristic.
            if ((flags[0] & 4) == 4) {
                // gatt 에러.. 재시도 한다.
                if (retries > 0) {

                    try {
                        // 숨겨진 refresh()로 GATT 캐시를 비운다
                        BluetoothGatt g = this.gatt;

                        Method localMethod = g.getClass().getMethod("refresh", new Class[0]);
                        if (localMethod != null) {
                            ((Boolean) localMethod.invoke(g, new Object[0])).booleanValue();
                        }
                    } catch (Exception localException) {

                    }


                    // The recursive call stores one less in the retries field, so retries of 3
                    // allows four attempts; on the last, a status 133 disconnect sets 2 and this
                    // returns -1.
                    return connect(address, retries - 1);
                }
                return -1;
            }


            // Reached when the wait ended with neither bit 1 nor bit 4, such as a plain failure
            // with value 2.
            return -1;
        }
    }

    /**
     * 연결 해제
     */
    public void disconnect() {
        // Nulling gatt after closing lets connect and write tell that no link exists.
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        connected = false;
    }

    /**
     * 블루투소 어댑타 가져오기
     */
    public final BluetoothAdapter getAdapter() {
        if (adapter == null) {
            initAdapter();
        }
        return adapter;
    }

    public final void initAdapter() {
        // Leaves adapter null when the system service is missing; isBluetoothReady reports that
        // case as not ready.
        BluetoothManager mBluetoothManager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBluetoothManager != null) {
            adapter = mBluetoothManager.getAdapter();
        }
    }

    /**
     * 블루투스 기능이 켜져 있는지 체크
     */
    public final boolean isBluetoothReady() {
        // Any exception from the system services is reported as not ready.
        try {
            if (context == null) {
                return false;
            }
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                return false;
            }
            return getAdapter() != null && getAdapter().isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * retries is rewritten by every connect call; scanTimeoutSec returns to 20 after each waiting
     * scan, so a different value lasts for one wait only.
     */
    public int retries = 3;
    public int scanTimeoutSec = 20;
    public int connectTimeoutSec = 12;


    /**
     * True while a scan from startScan2 reports to scanListener; connect sets it false.
     */
    public boolean filterMode = false;
    /**
     * Case-insensitive name prefixes; null or empty means every named device is accepted in filter
     * mode.
     */
    public String[] nameFilters;



    public String defaultName = "ETC-WQ";


    /**
     * 가까운 기기를 스캔합니다.
     *
     * @param names 기기명 목록
     * @param width 결과를 기다릴지 여부
     */
    public int startScan2(String names[], boolean width, ScanListener scanListener) {
        filterMode = true;
        this.scanListener = scanListener;
        int res = 0;

        // Null or empty names clear the filters, so onScanResult reports every device that has a
        // name.
        if (names == null) {
            this.nameFilters = null;
        } else if (names.length == 0) {
            this.nameFilters = null;
        } else {
            this.nameFilters = new String[names.length];
            for (int i = 0; i < names.length; i++) {
                // The filters get their own array, so later changes to the caller's array leave
                // them unchanged.
                this.nameFilters[i] = new String(names[i]);
            }
        }

        // Any connection is closed before scanning starts.
        disconnect();

        connected = false;

        synchronized (this) {
            if (!isBluetoothReady()) { //블루투스가 준비되지 않았다면
                return -3;
            }
            // Reset so the first match of this scan can be recorded; a scan running with the same
            // callback is stopped first.
            deviceFound = false;
            stopScan2();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                List<ScanFilter> filters = new ArrayList<>();
                PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);

                // 화면이 꺼져 있을 때만 이름 필터를 건다
                if (!pm.isInteractive() && !noNameFilters()) {
                    // ScanFilter compares the whole advertised name, while matchesName in the
                    // callback accepts prefixes; with the screen on the list stays empty and
                    // filtering happens only in the callback.
                    for (int i = 0; i < nameFilters.length; i++) {
                        if (nameFilters[i] != null && nameFilters[i].length() > 0) {
                            filters.add(new ScanFilter.Builder().setDeviceName(nameFilters[i]).build());
                        }
                    }
                }

                BluetoothLeScanner scanner = getAdapter().getBluetoothLeScanner();
                // Low power mode, with every matching advertisement delivered rather than only the
                // first.
                ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build();
                scanner.startScan(filters, settings, scanCallback);
            } else {
                // Below O the scan runs with no filters or settings.
                getAdapter().getBluetoothLeScanner().startScan(scanCallback);
            }

            // With width false this returns 0 at once and results arrive only through
            // scanListener.
            if (width) {
                int[] flags = new int[1];
                scanEvent.clear();
                // The default of 20 seconds waits up to 20000 ms; zero or a negative value is
                // passed to waitFor unchanged.
                res = scanEvent.waitFor(-1, flags, scanTimeoutSec > 0 ? 1000 * scanTimeoutSec : scanTimeoutSec);
                scanEvent.clear();
                scanTimeoutSec = 20;
                // filterMode was set true above, so the scan is stopped here only if it was
                // cleared during the wait; otherwise it keeps running and reporting until
                // stopScan2 is called.
                if (!filterMode) {
                    stopScan2();
                }

                // A failed wait reaches the listener as its nonzero code and the caller as -2; a
                // wait ending without bit 1, such as after onScanFailed set 2, gives -1 to both.
                if (res != 0) {
                    if (this.scanListener != null) {
                        this.scanListener.onScanError(res);
                    }
                    return -2;
                } else if ((flags[0] & 1) != 1) {
                    if (this.scanListener != null) {
                        this.scanListener.onScanError(-1);
                    }
                    return -1;
                }
            }
            return res;
        }
    }

    public boolean noNameFilters() {
        return (nameFilters == null || nameFilters.length == 0);
    }

    /**
     * Compares upper-cased prefixes, so a device named etc-wq01 matches the default filter ETC-WQ;
     * a null or empty name, or having no filters, never matches.
     */
    public boolean matchesName(String name) {
        if (name == null || name.length() == 0 || noNameFilters()) {
            return false;
        }
        for (int i = 0; i < nameFilters.length; i++) {
            if (name.toUpperCase().startsWith(nameFilters[i].toUpperCase())) {
                return true;
            }
        }
        return false;
    }


    /**
     * True from a characteristic write until its completion callback; while it is set, fee7
     * notifications skip RxBuffer assembly.
     */
    public boolean writing;

    /**
     * 데이터를 전송한다
     *
     * @param data
     */
    public synchronized void write(byte[] data) {
        try {
            // A closed manager drops all data.
            if (closed) {
                return;
            }
            // Without a link the data is dropped with no error reported.
            if (gatt != null) {
                // Raised before the write so a notification arriving meanwhile sees it; a refused
                // write clears it and reports send failure through writeFailed.
                writing = true;
                writeChar.setValue(data);
                if (!gatt.writeCharacteristic(writeChar)) {
                    writing = false;
                    writeFailed();
                }
                // The data is dumped even after a refused write.
                RxBuffer.dump(data);
            }
        } catch (Throwable ignore) {
            // Any throwable, such as writeChar still being null, ends as a send failure.
            writing = false;
            writeFailed();
        }

    }

    /**
     * Sets 2 on the sender's event; has effect only when the listener is an ApduManager.
     */
    private void writeFailed() {
        if (listener instanceof ApduManager) {
            ((ApduManager) listener).sendApduEvent.set(2);
        }
    }

    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            // Discovery follows; connectEvent is set later by discovery or, for fee7 devices, by
            // the first complete notification response.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) { //연결
                connected = true;
                gatt.discoverServices();
            } else if (status == 133 && newState == BluetoothProfile.STATE_DISCONNECTED) {
                connected = false;
                if (BleManager.this.gatt != null)
                    BleManager.this.gatt.close();

                if(retries > 0) {
                    connectEvent.set(4);
                } else {
                    connectEvent.set(2);
                }


            } else {
                // Any other state change, including a normal disconnect, closes the client and
                // reports failure.
                connected = false;
                if (BleManager.this.gatt != null)
                    BleManager.this.gatt.close();
                connectEvent.set(2);
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Results are ignored unless the link is still marked connected.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (connected) {
                    List<BluetoothGattService> ss = gatt.getServices();

                    for (BluetoothGattService s : ss) {
                        s.getUuid().toString();
                        s.getType();
                        // serviceUuid ends as the UUID of the last primary service in the list,
                        // and that service is looked up below.
                        if (s.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY) {
                            serviceUuid = s.getUuid().toString();
                        }
                        // Detecting this service switches incoming data to the fee7 reassembly
                        // paths.
                        if (s.getUuid().toString().equals("0000fee7-0000-1000-8000-00805f9b34fb")) {
                            fee7Detected = true;
                        }

                        List<BluetoothGattCharacteristic> localCs = s.getCharacteristics();
                        for (BluetoothGattCharacteristic c : localCs) {
                            // The last writable characteristic wins; one that is both writable and
                            // indicatable is taken only as the write side, and the notify side is
                            // picked by the indicate property alone.
                            if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {
                                writeCharUuid = c.getUuid().toString();
                                writeChar = c;
                            } else if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                                notifyCharUuid = c.getUuid().toString();
                                notifyChar = c;
                            }
                        }

                    }

                    BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));

                    if (service == null) {
                        connectEvent.set(4);
                        return;
                    }




                    // The UUID fallbacks run only when discovery left the field null; neither
                    // field is cleared in connect, so a value from an earlier connection also
                    // skips them.
                    if (writeChar == null) {
                        writeChar = service.getCharacteristic(UUID.fromString(writeCharUuid));
                    }
                    if (notifyChar == null) {
                        notifyChar = service.getCharacteristic(UUID.fromString(notifyCharUuid));
                    }

                    // A missing write or notify side reports 4, which connect treats as retryable.
                    if (writeChar == null) {
                        connectEvent.set(4);
                        return;
                    }

                    if (notifyChar == null) {
                        connectEvent.set(4);
                        return;
                    }

                    if (gatt.setCharacteristicNotification(notifyChar, true)) {
                        List<BluetoothGattDescriptor> cds = notifyChar.getDescriptors();

                        if (cds != null && cds.size() > 0) {
                            for (BluetoothGattDescriptor d : cds) {
                                // Only the client configuration descriptor is written, since one
                                // descriptor write may be pending at a time.
                                if (!d.getUuid().equals(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))) {
                                    continue;
                                }
                                // Indication is enabled when the characteristic cannot notify;
                                // otherwise notification.
                                if ((notifyChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0) {
                                    d.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                                } else {
                                    d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                }

                                gatt.writeDescriptor(d);
                            }
                        }
                    }
                    // Devices without fee7 are ready now; fee7 devices signal readiness from
                    // onCharacteristicChanged once a full response is assembled.
                    if (!fee7Detected) {
                        connectEvent.set(1);
                    }
                }
            }
        }



        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {


            // ApduTimeout marks that fee7 reassembly finished a response; packetDone does the same
            // for the listener's parser.
            boolean ApduTimeout = false;
            boolean packetDone = false;
            byte[] value = characteristic.getValue();
            RxBuffer.dump(value);

            // fee7 reassembly runs only outside a pending write and needs a response in progress
            // or at least the four header bytes.
            if (fee7Detected && !writing && value != null && (RxBuffer.remaining > 0 || value.length >= 4)) {

                try {
                    if (RxBuffer.remaining <= 0) {
                        int tempA = (value[3] & 0xFF); //전체 길이
                        int tempB = (value[2] & 0xFF);

                        // Expected length is value[2] * 256 + value[3], taken from the first
                        // notification of a response. For example, bytes 0x01 0x10 give 256 + 16 =
                        // 272.
                        RxBuffer.remaining = tempB * 256 + tempA;
                    }

                    // A first chunk starting FE 01 with byte 14 above 0x80 sets the frame count
                    // from its low seven bits, so 0x83 gives 3; each later chunk starting FE 01
                    // counts one down.
                    if (RxBuffer.frames <= 0 && value.length > 14 && ((value[0] & 0xFF) == 0xFE) && ((value[1] & 0xFF) == 0x01) && ((value[14] & 0xFF) > 0x80)) {
                        RxBuffer.frames = value[14] & 0x7F;
                    } else if (value.length > 1 && (value[0] & 0xFF) == 0xFE && (value[1] & 0xFF) == 0x01) {
                        RxBuffer.frames--;
                    }

                    RxBuffer.buffer.write(value);

                    // The response ends once the byte count and the frame count are both zero or
                    // below; both are reset and a new 128-byte buffer starts the next response.
                    RxBuffer.remaining -= value.length;
                    if (RxBuffer.remaining <= 0 && RxBuffer.frames <= 0) {
                        RxBuffer.remaining = 0;
                        RxBuffer.frames = 0;

                        ApduTimeout = true;

                        RxBuffer.buffer = new ByteArrayOutputStream(128);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (ApduTimeout) {
                // Each completed response sets bit 1 on connectEvent, which is how connect learns
                // a fee7 device is ready.
                connectEvent.set(1);
            }

            if (listener != null) {
                // The listener is cast to ApduManager; any throwable in this path is caught below.
                ApduManager apduManager = (ApduManager) listener;
                try {
                    byte[] data = characteristic.getValue();
                    // Without fee7 the chunk feeds the listener's PacketParser, which computes its
                    // own length.
                    if (!BleManager.getInstance().fee7Detected) {
                        PacketParser state = apduManager.responseBuffer;
                        if (data != null && (state.remaining > 0 || data.length >= 4)) {
                            try {
                                RxBuffer.dump(data);
                                if (state.remaining <= 0) {
                                    // data[3] is read as an unsigned byte plus 5 header bytes, so
                                    // 0x0F gives 20: one full 20-byte notification.
                                    state.remaining = (data[3] & 0xFF) + 5;
                                    // The packet is done when the byte count and subPending are
                                    // both zero or below; recvApduEvent then gets 1 and the fee7
                                    // parser below is skipped.
                                    state.subPending = data[2] & 0x7F;
                                }
                                state.buffer.write(data);
                                state.remaining -= data.length;
                                if (state.remaining <= 0 && state.subPending <= 0) {
                                    packetDone = true;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (packetDone) {
                            apduManager.recvApduEvent.set(1);
                            return;
                        }
                    }
                    // For fee7 devices the parser's feed decides when a response is complete.
                    if (BleManager.getInstance().fee7Detected && apduManager.responseBuffer.feed(data)) {
                        apduManager.recvApduEvent.set(1);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Every completion clears writing, even on failure; a failed status sets no send event
            // and does not advance the frame.
            writing = false;
            if (listener != null) {
                ApduManager apduManager = (ApduManager) listener;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    try {
                        // busy marks a frame in progress; frameBytes and writeOffset hold the
                        // frame and how much of it has gone out.
                        if (apduManager.busy) {
                            int offset = apduManager.writeOffset;
                            byte[] data = apduManager.frameBytes;
                            // With a 45-byte frame at offset 20, this sends bytes 20 to 39, then
                            // 40 to 44, and the next callback finds the offset equal to 45 and
                            // sets sendApduEvent to 1.
                            if (offset < data.length) {
                                // 전송 위치가 100(fee7은 103)의 배수이면 50ms 쉰다
                                if (!BleManager.getInstance().fee7Detected) {
                                    if (apduManager.writeOffset % 100 == 0) {
                                        try {
                                            Thread.sleep(50L);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                if (BleManager.getInstance().fee7Detected) {
                                    if (apduManager.writeOffset % 103 == 0) {
                                        try {
                                            Thread.sleep(50L);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                // 다음 조각을 최대 20바이트씩 보낸다
                                byte[] all = apduManager.frameBytes;
                                int start = apduManager.writeOffset;
                                int len = all.length - start;
                                if (len >= 20) {
                                    len = 20;
                                }
                                byte[] chunk = Arrays.copyOfRange(all, start, start + len);
                                // The offset advances before the write, so the next completion
                                // callback knows where to continue.
                                apduManager.writeOffset += len;
                                BleManager.getInstance().write(chunk);
                            } else if (offset == data.length) {
                                apduManager.sendApduEvent.set(1);
                            } else {
                                // An offset past the end of the frame reports failure with 2.
                                apduManager.sendApduEvent.set(2);
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        }

    };

    public boolean deviceFound = false;
    public boolean fee7Detected = false;
    @TargetApi(21)
    public ScanCallback scanCallback = new ScanCallback() {

        @Override
        public void onScanFailed(int errorCode) {

            // Ends a waiting startScan2 with value 2, which it reports as -1.
            BleManager.this.scanEvent.set(2);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            result.getDevice().getName();
            result.getDevice().getAddress();
            // Devices without an advertised name are ignored.
            if (result.getDevice() != null && !TextUtils.isEmpty(result.getDevice().getName())) {
                result.getDevice().getName();
                // With no filters, a scan from startScan2 reports every named device; without a
                // scan listener nothing is reported and the wait is not ended.
                if (noNameFilters()) {
                    result.getDevice().getName();
                    if (filterMode) {
                        if (scanListener != null) {
                            scanListener.onDeviceFound(result.getDevice(), result.getRssi());
                            scanEvent.set(1);
                        }
                    }
                } else if (filterMode == false && deviceFound == false && matchesName(result.getDevice().getName())) {
                    result.getDevice().getName();
                    device = result.getDevice();
                    scanEvent.set(1);
                    deviceFound = true;
                } else {
                    // In filter mode with names, each device whose name matches a prefix goes to
                    // the listener and ends the wait.
                    if (filterMode && matchesName(result.getDevice().getName())) {
                        if (filterMode) {
                            if (scanListener != null) {
                                scanListener.onDeviceFound(result.getDevice(), result.getRssi());
                                scanEvent.set(1);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Stopping uses the same callback object the scans were started with.
     */
    public void stopScan2() {
        BluetoothLeScanner scanner = getAdapter().getBluetoothLeScanner();
        scanner.stopScan(scanCallback);
    }

    /**
     * closed makes write drop all data; the callbacks cast listener to ApduManager.
     */
    public boolean closed;
    public GattListener listener;
    public ScanListener scanListener;


    /**
     * onDeviceFound gets each accepted device with its RSSI, and on O and above, where all matches
     * are delivered, the same device can arrive more than once; onScanError gets the nonzero wait
     * result or -1.
     */
    public interface ScanListener {
        void onDeviceFound(BluetoothDevice bluetoothDevice, int rRSSI);

        void onScanError(int err);
    }
}
