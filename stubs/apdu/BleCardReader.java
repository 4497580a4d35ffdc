// Stand-in for the vendor Watchdata OBU SDK's BLE reader (not in the repo). It joins the SDK parts
// the repo has: app.ble3.BleManager (scan, connect, GATT writes) and app.nfc.ApduManager (0x33 /
// AirSync framing of APDU TLVs). Card APDUs go out as A3 commands, ESAM APDUs as AC commands.
package apdu;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ble3.BleManager;
import app.codec.HexToGbk;
import app.nfc.ApduManager;
import app.nfc.ApduState;
import app.proto.ApduBlock;

import card.CardInfoResult;
import card.SystemInfoResult;

import card2.SystemInfo;

import hexutil.HexUtils;

import java.util.List;

import request.ApduRequest;

public class BleCardReader implements CardReader {

    private BleManager.ScanListener scanListener;

    @Override
    public void initialize(Context context) {
        BleManager manager = BleManager.getInstance();
        manager.context = context.getApplicationContext();
        manager.initAdapter();
        manager.listener = ApduManager.getInstance();
    }

    @Override
    public void setScanFilter(String[] names) {
    }

    @Override
    public void setScanListener(BleManager.ScanListener listener) {
        scanListener = listener;
    }

    /**
     * A scan that ends: BleManager's waiting scan runs on its own thread, so the main thread stays
     * free; a device found is reported as BleManager reports it, the end of the scan without one
     * (its timeout) by onScanError on the main thread.
     */
    @Override
    public void startScan() {
        BleManager manager = BleManager.getInstance();
        BleManager.ScanListener listener = scanListener;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> manager.startScan2(manager.nameFilters, true, new BleManager.ScanListener() {
            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi) {
                listener.onDeviceFound(device, rssi);
            }

            @Override
            public void onScanError(int err) {
                main.post(() -> listener.onScanError(err));
            }
        })).start();
    }

    @Override
    public void stopScan() {
        BleManager manager = BleManager.getInstance();
        if (manager.isBluetoothReady()) { // stopScan2 needs Bluetooth on
            manager.stopScan2();
        }
    }

    @Override
    public int connect(String address) {
        return BleManager.getInstance().connect(address, 1);
    }

    @Override
    public int disconnect() {
        BleManager.getInstance().disconnect();
        return 0;
    }

    @Override
    public int status() {
        return isConnected() ? 1 : 0;
    }

    @Override
    public boolean isConnected() {
        return BleManager.getInstance().connected;
    }

    @Override
    public int transmit(int channel, ApduCommand[] commands) {
        ApduRequest request = new ApduRequest();
        request.state = channel == 0 ? ApduState.A3 : ApduState.AC;
        List<ApduBlock> blocks = (List<ApduBlock>) request.items;
        for (ApduCommand command : commands) {
            blocks.add(new ApduBlock(HexUtils.bytesToHex(command.command)));
        }
        int ret = ApduManager.getInstance().transmit(request);
        if (ret != 0) {
            return ret;
        }
        if (request.result != 0) {
            return request.result;
        }
        for (int i = 0; i < commands.length; i++) {
            ApduBlock block = blocks.get(i);
            commands[i].response = HexUtils.hexToBytes(block.value == null ? "" : block.value);
            commands[i].status = block.statusWord == null || block.statusWord.isEmpty() ? 0 : Integer.parseInt(block.statusWord, 16);
            if (commands[i].status != 0x9000) {
                return -(i + 1);
            }
        }
        return 0;
    }

    @Override
    public int readCardInfo(CardInfoResult info) {
        ApduCommand[] commands = {
                new ApduCommand(HexUtils.hexToBytes("00A40000021001"), true),
                new ApduCommand(HexUtils.hexToBytes("00B095002B"), true)
        };
        int ret = transmit(0, commands);
        if (ret != 0) {
            return ret;
        }
        String file15 = HexUtils.bytesToHex(commands[1].response);
        if (file15.length() < 86) {
            return -99;
        }
        info.issuerId = HexToGbk.decode(file15.substring(0, 8), 0, 1);
        info.cardType = file15.substring(16, 18);
        info.cardVersion = file15.substring(18, 20);
        info.cardID = file15.substring(20, 40);
        info.startDate = file15.substring(40, 48);
        info.expireDate = file15.substring(48, 56);
        info.plateNumber = HexToGbk.decode(file15.substring(56, 80), 0, 1);
        info.userType = file15.substring(80, 82);
        info.plateColor = info.cardVersion.startsWith("4") ? file15.substring(82, 84) : "00";
        info.vehicleModel = file15.substring(84, 86);
        return 0;
    }

    @Override
    public int readSystemInfo(SystemInfoResult info) {
        ApduCommand[] commands = {
                new ApduCommand(HexUtils.hexToBytes("00A40000023F00"), true),
                new ApduCommand(HexUtils.hexToBytes("00B081001B"), true)
        };
        int ret = transmit(1, commands);
        if (ret != 0) {
            return ret;
        }
        SystemInfo systemInfo = new SystemInfo();
        systemInfo.parse(HexUtils.bytesToHex(commands[1].response));
        if (systemInfo.serialNumber == null) {
            return -99;
        }
        info.obuId = systemInfo.serialNumber;
        info.signedDate = systemInfo.signedDate;
        info.expireDate = systemInfo.expiredDate;
        return 0;
    }
}
