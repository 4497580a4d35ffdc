/*
 * Drives an on-board unit over Bluetooth LE. openDevice finds a device by name, address and
 * advertised service UUID, reusing the last found device when it still matches. It then connects
 * through a BleObuReader, retrying once, and handshakes before marking the session opened. The
 * command methods batch hex APDUs into an ApduCommand, send them through the reader and split the
 * reply into per-command responses; each refuses to run unless device is set and opened is true. A
 * single lock object is shared by the LE scan callback, the classic discovery receiver and the
 * threads that wait on it for up to 5 seconds.
 */
package com.alvebex.bdqf.etc.obulib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ble.TextBuilder;
import ble.BleConstants;
import ble.ObuException;
import ble.ObuSysInfo;
import ble.ResultStatus;
import app.ble.util.BleUtils;
import hexutil.HexUtils;

public class BluetoothObuReader implements FrameProcessor.Callback2 {

    public FrameProcessor reader = null;
    public Context context = null;
    public BluetoothAdapter adapter = null;
    public BluetoothDevice device = null;
    /**
     * Monitor shared by openDevice, scanDevices, the LE scan callback and discoveryReceiver; the
     * callbacks notify it so a waiting thread can stop before its 5000 ms timeout.
     */
    public Object lock = new Object();
    /**
     * Becomes true only after a successful handshake and is cleared by closeDevice; every command
     * method checks it together with device.
     */
    public boolean opened = false;
    public final boolean debug;

    /**
     * adapter is not assigned here; until a caller sets it, openDevice returns code -1, and
     * scanDevices needs it as well.
     */
    public BluetoothObuReader(Context context, boolean debug) {

        this.debug = debug;
        this.context = context;
    }

    /**
     * Only errId and errorMsg are copied into the returned status, as code and message.
     */
    public ResultStatus result(int errId, String errType,
                               int theErrorSw, String theErrorSwDesc, String errorMsg) {
        ResultStatus result = new ResultStatus();
        result.code = errId;
        result.message = errorMsg;

        return result;
    }

    /**
     * Sends one hex APDU through reader.process and returns its response, including the trailing
     * status bytes, as hex. Null means one of three things: the session is not open, the transport
     * failed, or the reply did not split into exactly one response.
     */
    public String sendHexCommand(String commandHex) {
        if (device == null)
            return null;

        if (!opened)
            return null;

        Packet.ParsedPacket rsp = new Packet.ParsedPacket();
        ApduCommand apdu = new ApduCommand();
        apdu.add(commandHex, false, false);

        int res = reader.process((byte) 0, apdu.toBytes(), rsp);
        if (res != 0)
            return null;

        if (!apdu.validate(rsp.payload, 2) || (apdu.count() != 1))
            return null;

        byte[] data = apdu.get(0).data();
        return BleUtils.bytesToHex(data, 0, data.length);
    }

    public ResultStatus openDevice(String device, String mac) {
        if (adapter == null) {
            return result(-1, "操作失败", -1, "操作失败", "未初始化");
        }

        // Stored before scanning because the scan callback reads these fields; an empty string
        // means that criterion is not checked.
        targetName = device;
        targetAddress = mac;

        // The previous device is reused without scanning only when a name is given and matches it,
        // and when mac is non-empty the address must match too; with an empty name every call
        // scans again.
        if (this.device != null && !targetName.isEmpty() &&
                (!targetAddress.isEmpty() ? this.device.getName().equalsIgnoreCase(
                        targetName) && this.device.getAddress().equalsIgnoreCase(targetAddress) : this.device.getName().equalsIgnoreCase(
                        targetName))) {
            if (debug) {
                Log.d("e", "使用缓存设备...");
            }
        } else {
            if (debug) {
                Log.d("e", "开始扫描设备...");
            }

            // Cleared so that a scan timeout leaves it null and the check after stopScan reports
            // the device as not found.
            this.device = null;
            BluetoothLeScanner bleScanner = adapter.getBluetoothLeScanner();
            ScanCallback callback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult scanResult) {
                    if (callbackType != ScanSettings.CALLBACK_TYPE_ALL_MATCHES) {
                        Log.e("e", "LE Scan has already started");
                        return;
                    }
                    ScanRecord scanRecord = scanResult.getScanRecord();
                    if (scanRecord == null)
                        return;

                    BluetoothDevice device = scanResult.getDevice();
                    if (debug) {
                        Log.d("e", TextBuilder.create("DEV: ").append(device.getName()).toString());
                    }

                    // Devices without a name are always skipped, as are devices whose name differs
                    // from targetName when one is set; case is ignored.
                    if (device.getName() == null || (!targetName.isEmpty() && !device.getName().equalsIgnoreCase(targetName)))
                        return;

                    if (debug) {
                        Log.d("e", TextBuilder.create("DEV.MAC:").append(device.getAddress().toUpperCase()).toString());
                    }
                    if (device.getAddress() == null || (!targetAddress.isEmpty() && !device.getAddress().equalsIgnoreCase(targetAddress)))
                        return;

                    // A matching name and address are not enough: the advertisement must also list
                    // BleConstants.SERVICE_UUID among its service UUIDs.
                    boolean isGm = false;
                    List<ParcelUuid> services = scanRecord.getServiceUuids();
                    if (services != null) {
                        for (ParcelUuid id: services) {
                            if (id.getUuid().toString().equals(BleConstants.SERVICE_UUID)) {
                                isGm = true;
                            }
                        }
                    }

                    if (!isGm)
                        return;

                    // Publishes the match under the lock and wakes openDevice; a later match
                    // arriving before stopScan overwrites the field.
                    synchronized (lock) {
                        BluetoothObuReader.this.device = device;
                        lock.notify();
                    }
                }
            };

            ScanSettings.Builder scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            List<ScanFilter> scanFilters = new ArrayList();
            // Filters are built only when a name is given, so an address alone never becomes a
            // filter; the callback re-checks name and address either way.
            if (!targetName.isEmpty()) {
                scanSettings.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                scanFilters.add(new ScanFilter.Builder().setDeviceName(targetName).build());

                if (!targetAddress.isEmpty()) {
                    scanFilters.add(new ScanFilter.Builder().setDeviceAddress(targetAddress.toUpperCase()).build());
                }
            }

            bleScanner.startScan(scanFilters, scanSettings.build(), callback);
            // Success is decided by the device field, not by the wakeup: a match reported before
            // wait starts still counts, and the call simply waits out the full 5000 ms.
            synchronized (lock) {
                try {
                    lock.wait(5000); // 最长扫描时间
                } catch (InterruptedException ex) {
                }

            }
            bleScanner.stopScan(callback);

            if (this.device == null) {
                return result(21, "", 0, "", "未找到设备");
            }
        }

        // 连接设备
        if (reader != null) closeDevice();
        // Any earlier connection is closed first; channel gives the new reader a reference back to
        // this object.
        reader = new BleObuReader(context, debug);
        ((BleObuReader) reader).channel = this;

        // 38 is the code returned when no attempt connects. The loop makes at most two attempts,
        // each after a 1 s pause. The second runs only if the first fails with connection state
        // 133, and an interrupt stops the loop at once. Example: the first attempt fails with 133
        // and the second succeeds, so res becomes 0 after about 2 s.
        int res = 38;
        for (int i = 1; i < 3; i++) {
            try {
                Thread.sleep(1000);
                ((BleObuReader)reader).link.connect(this.device, (BleObuReader)reader);
                res = 0;
                break;
            } catch (ObuException ex) {
                ex.printStackTrace();
                // 仅在状态 133 时重试连接
                if (((BleObuReader)reader).link.connState != 133)
                    break;
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                break;
            }
        }

        if (res != 0) {
            return result(res, "", 0, "", "=打开obu失败");
        }

        // 握手
        Packet.ParsedPacket rsp = new Packet.ParsedPacket();
        // Handshake on the new link. On failure the link is disconnected, but reader stays
        // assigned and opened stays false, so the command methods still refuse.
        res = reader.handle((byte) -94, (byte) -1, null, 0, 0, rsp);
        if (res != 0) {
            try {
                ((BleObuReader)reader).link.disconnect();
            } catch (ObuException ex) {
                ex.printStackTrace();
            }
            return result(res, "", 0, "", "=设备握手失败");
        }

        opened = true;
        return result(0, "", 0, "", "成功");
    }

    /**
     * Clears opened before disconnecting so the command methods stop at once. Disconnect errors
     * are only printed, and the result is always code 0. device is kept, so a later openDevice
     * with the same name can skip the scan.
     */
    public ResultStatus closeDevice() {
        opened = false;
        if (reader != null) {
            try {
                ((BleObuReader)reader).link.disconnect();
            } catch (ObuException ex) {
                ex.printStackTrace();
            }
        }

        reader = null;
        return result(0, "", 0, "", "成功");
    }

    /**
     * Same contract as sendHexCommand, but sent through reader.handle with fixed header bytes
     * instead of reader.process.
     */
    public String transmitApdu(String commandHex) {
        if (device == null)
            return null;

        if (!opened)
            return null;

        Packet.ParsedPacket rsp = new Packet.ParsedPacket();
        ApduCommand apdu = new ApduCommand();
        apdu.add(commandHex, false, false);
        byte[] command = apdu.toBytes();
        if (reader.handle((byte) -95, (byte) 32, command, 0, command.length, rsp) != 0)
        {
            return null;
        }

        if (!apdu.validate(rsp.payload, 2) || (apdu.count() != 1))
            return null;

        byte[] data = apdu.get(0).data();
        return BleUtils.bytesToHex(data, 0, data.length);
    }

    /**
     * Runs two exchanges, the card directory batch and then a balance read, and fills cardInfo
     * field by field. A failure in the balance step therefore leaves the card fields already set.
     */
    public ResultStatus readCardInfo(CardInformation cardInfo) {
        if (device == null)
            return result(-3, "", 0, "", "设备未打开");

        if (!opened)
            return result(-3, "", 0, "", "设备未上电");

        Packet.ParsedPacket rsp = new Packet.ParsedPacket();
        ApduCommand apdu = new ApduCommand();

        // 选择卡目录
        apdu.add("00 A4 00 00 02 10 01", false, false);
        // 读取卡数据
        apdu.add("00 B0 95 00 32", false, false);

        int res = reader.process((byte) 0, apdu.toBytes(), rsp);
        if (res != 0)
            return result(-1, "", 0, "", "发送失败");

        if (!apdu.validate(rsp.payload, 2) || (apdu.count() != 2))
            return result(-1, "", 0, "", "发送错误");

        // Only the second response, the file read, is parsed; the select reply is checked only
        // through validate and count.
        byte[] data = apdu.get(1).data();
        // Accepts status 9000, or any status whose first byte is 61, when the 43 data bytes are present.
        if ((!"9000".equals(BleUtils.bytesToHex(data, data.length - 2, 2)) && !"61".equals(HexUtils.toHexWithWidth(data[data.length - 2] & 0xFF, 1)))
                || data.length < 45) {
            return result(-2, TextBuilder.create("recode:"
                    ).append(BleUtils.bytesToHex(data, data.length - 2, 2)).toString(), -1, "", "选择文件失败");
        }

        if (debug) {
            Log.d("e", TextBuilder.create("icInfo:").append(BleUtils.bytesToHex(data, 0, data.length)).toString());
        }
        // Fixed layout of the data bytes: 0-7 provider, 8 type, 9 version, 10-11 network, 12-19
        // card id, and 20-23 and 24-27 the two dates, each copied out as hex.
        cardInfo.cardNet = BleUtils.bytesToHex(data, 10, 2);
        cardInfo.cardId = BleUtils.bytesToHex(data, 12, 8);
        cardInfo.cardType = HexUtils.toHexWithWidth(data[8] & 0xFF, 1);
        cardInfo.cardVersion = HexUtils.toHexWithWidth(data[9] & 0xFF, 1);
        cardInfo.provider = BleUtils.bytesToHex(data, 0, 8);
        cardInfo.signedDate = BleUtils.bytesToHex(data, 20, 4);
        cardInfo.expiredDate = BleUtils.bytesToHex(data, 24, 4);

        // Bytes 28-29 hold one GB2312 character and bytes 30-39 up to ten single-byte characters
        // ending at the first zero; both 28 and 29 being zero means no plate. Example: a two-byte
        // character followed by 'A','1','2','3','4',0 gives that character plus "A1234".
        if ((data[28] == 0) && (data[29] == 0)) {
            cardInfo.vehicleNumber = "";
        } else {
            byte[] hz = new byte[2];
            hz[0] = data[28];
            hz[1] = data[29];

            try {
                StringBuilder info = new StringBuilder().append(new String(hz, "GB2312"));
                StringBuilder arg0 = new StringBuilder();
                for (int i = 0; i < 10; i++) {
                    if (data[30 + i] != 0) {
                        arg0.append((char)data[30 + i]);
                    } else {
                        break;
                    }
                }

                cardInfo.vehicleNumber = info.append(arg0.toString()).toString();
            } catch (UnsupportedEncodingException exp) {
                exp.printStackTrace();
            }
        }

        // Bytes 40-42 follow the ten-byte plate area.
        cardInfo.userType = HexUtils.toHexWithWidth(data[40] & 0xFF, 1);
        cardInfo.plateColor = HexUtils.toHexWithWidth(data[41] & 0xFF, 1);
        cardInfo.vehicleMode = HexUtils.toHexWithWidth(data[42] & 0xFF, 1);

        // ReadBalance
        apdu.clear();
        // The ApduCommand was cleared, so index 0 below is the balance reply.
        apdu.add("80 5C 00 02 04", false, false);

        res = reader.process((byte) 0, apdu.toBytes(), rsp);
        if (res != 0)
            return result(-1, "", 0, "", "发送失败");

        if (!apdu.validate(rsp.payload, 2) || (apdu.count() != 1))
            return result(-1, "", 0, "", "发送错误");

        data = apdu.get(0).data();
        if (!"9000".equals(BleUtils.bytesToHex(data, data.length - 2, 2)))
            return result(-2, TextBuilder.create("recode:").append(BleUtils.bytesToHex(data, data.length - 2, 2)).toString(), -1, "", "读余额失败");

        if (debug) {
            Log.d("e", TextBuilder.create("balanceInfo:").append(BleUtils.bytesToHex(data, 0, data.length)).toString());
        }
        // The first four bytes are read as an unsigned big-endian number: 00 00 27 10 gives
        // "00002710", which parses in base 16 to 10000; a long holds even FFFFFFFF without
        // overflow.
        cardInfo.balance = Long.parseLong(BleUtils.bytesToHex(data, 0, 4), 16);

        return result(0, "", 0, "", "获取卡数据成功");
    }

    /**
     * Selects the master directory and reads the system information file in one batch, sent
     * through reader.handle. Each reply's status must be 9000, and they are checked in order, so a
     * select failure is reported first.
     */
    public ResultStatus readObuInfo(ObuSysInfo obuInfo) {
        if (device == null)
            return result(-3, "", 0, "", "设备未打开");

        if (!opened)
            return result(-3, "", 0, "", "设备未上电");

        // init select 3F00
        Packet.ParsedPacket rsp = new Packet.ParsedPacket();
        ApduCommand apdu = new ApduCommand();

        // 选择主目录
        apdu.add("00 A4 00 00 02 3F 00", false, false);
        apdu.add("00 B0 81 00 1B", false, false);

        byte[] command = apdu.toBytes();
        int res = reader.handle((byte) -95, (byte) 32, command, 0, command.length, rsp);
        if (res != 0)
            return result(-1, "", 0, "", "发送失败");

        if (!apdu.validate(rsp.payload, 2) || (apdu.count() != 2))
            return result(-1, "", 0, "", "发送错误");

        byte[] data = apdu.get(0).data();
        if (!"9000".equals(BleUtils.bytesToHex(data, data.length - 2, 2)))
            return result(-2, TextBuilder.create("recode:").append(BleUtils.bytesToHex(apdu.get(0).data(), apdu.get(0).data().length - 2, 2)
                    ).toString(), -1, "", "选择主目录失败");

        data = apdu.get(1).data();
        if (!"9000".equals(BleUtils.bytesToHex(data, data.length - 2, 2)))
            return result(-2, TextBuilder.create("recode:").append(BleUtils.bytesToHex(data, data.length - 2, 2)).toString(), -1, "", "获取OBU系统信息失败");

        // In the read reply, bytes 10-17 are the serial number, 18-21 the hardware version and
        // 22-25 the firmware version; only these three are stored in obuInfo.
        String appVendorid = BleUtils.bytesToHex(data, 0, 8);
        String typeCode = BleUtils.bytesToHex(data, 8, 1);
        String version = BleUtils.bytesToHex(data, 9, 1);
        String serialnum = BleUtils.bytesToHex(data, 10, 8);
        String hardVersion = BleUtils.bytesToHex(data, 18, 4);
        String firmVersion = BleUtils.bytesToHex(data, 22, 4);
        String tsamVersion = BleUtils.bytesToHex(data, 26, 1);

        obuInfo.serialNumber = serialnum;
        obuInfo.hardwareVersion = hardVersion;
        obuInfo.softwareVersion = firmVersion;
        return result(0, "", 0, "", "获取OBU系统信息成功");
    }

    /**
     * Collects classic discovery results for scanDevices and ends its wait when discovery
     * finishes.
     */
    public final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice dev = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (debug) {
                    Log.d("e", TextBuilder.create("设备名：").append(dev.getName()).append("    设备地址：").append(dev.getAddress()).append("\n").toString());
                }
                // Keyed by address, so a device found twice keeps one entry holding the latest
                // name.
                scanResults.put(dev.getAddress(), dev.getName());
                if (debug) {
                    Log.d("e", TextBuilder.create("已搜索到蓝牙计数：").append(scanResults.size()).append("  蓝牙名称:").append(scanResults.get(dev.getAddress())).append(" 蓝牙地址:").append(dev.getAddress()).toString());
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                if (debug) {
                    Log.d("e", "搜索完成，释放锁！");
                }
                synchronized(lock)
                {
                    // Wakes scanDevices before its 5000 ms timeout expires.
                    lock.notify();
                }
            }
        }
    };
    public final static int ZERO = 0;
    /**
     * Rebuilt by every scanDevices call and handed out as that result's device map.
     */
    public Map<String, String> scanResults;

    /**
     * Runs classic discovery for up to 5 seconds and reports an address-to-name map. If discovery
     * is already running, it is cancelled and the call returns status -1 without scanning, so the
     * caller has to call again.
     */
    public DeviceScanResult scanDevices() {

        scanResults = new HashMap<>();

        DeviceScanResult deviceScanResult = new DeviceScanResult(0);

        if (adapter.isDiscovering()) {
            if (debug) {
                Log.d("e", "正在搜索,取消搜索中...");
            }
            adapter.cancelDiscovery();
            deviceScanResult.status = -1;
            deviceScanResult.message = "正在搜索,取消搜索中...";
            deviceScanResult.devices = null;
            return deviceScanResult;
        }

        adapter.startDiscovery();

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered for two actions; the single unregisterReceiver below
        // removes both registrations.
        context.registerReceiver(discoveryReceiver, filter);

        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(discoveryReceiver, filter);

        synchronized (lock) {
            try {
                lock.wait(5000);
            } catch (InterruptedException ex) {
            }
        }

        // Discovery is cancelled whether the wait ended by notify or by timeout.
        adapter.cancelDiscovery();
        context.unregisterReceiver(discoveryReceiver);
        // Status 0 only when at least one device was recorded; otherwise status -1 with a null
        // map.
        if (scanResults.size() == 0) {
            deviceScanResult.status = -1;
            deviceScanResult.message = "未找到蓝牙设备!";
            deviceScanResult.devices = null;
            return deviceScanResult;
        } else {
            deviceScanResult.status = 0;
            deviceScanResult.message = "搜索成功!";
            deviceScanResult.devices = scanResults;
            return deviceScanResult;
        }
    }

    // ble search
    public String targetName = "";
    /**
     * The empty default means any address is accepted.
     */
    public String targetAddress = "";
}
