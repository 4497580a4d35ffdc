package app.ble;

import android.os.Build;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.bluetooth.BleScanner;
import app.bluetooth.BluetoothClient;
import app.bluetooth5.ConnectionCallback;
import app.bluetooth5.ConnectionListener;

import com.lannovio.ble.sdk.ble.service.BleWorker;

import crash.CrashHandler;

import util.AppLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.UUID;

public abstract class BleBase {

    /**
     * Every construction logs device details and installs a CrashHandler as the default handler
     * for all threads.
     */
    public BleBase() {
        AppLog.init();
        int i = 4;
        StringBuilder s = TextBuilder.create("手机厂商：").append(Build.BRAND).append("   手机型号：").append(Build.MODEL).append("   系统版本号：").append(Build.VERSION.RELEASE);
        AppLog.log(i, "", s.toString());
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        // Double check under the class lock, so only one BluetoothClient is created and shared by
        // every BleBase.
        if (BluetoothClient.instance == null) {
            synchronized (BluetoothClient.class) {
                if (BluetoothClient.instance == null) {
                    BluetoothClient.instance = new BluetoothClient();
                }
            }
        }
        bluetoothClient = BluetoothClient.instance;
        scanner = new BleScanner();
    }

    public final BluetoothClient bluetoothClient;
    public final BleScanner scanner;

    /**
     * Hands the address to BleWorker through WorkManager input data.
     */
    public void connect(String macAddress, ConnectionCallback callback) {
        BluetoothClient client = bluetoothClient;
        Objects.requireNonNull(client);
        // The callback travels through a static field, so a later connect replaces it.
        BleWorker.connectionCallback = callback;
        HashMap map = new HashMap<>();
        map.put("address", macAddress);
        Data inputData = new Data.Builder().putAll(map).build();
        OneTimeWorkRequest build = new OneTimeWorkRequest.Builder(BleWorker.class).setInputData(inputData).build();
        WorkManager workManager = client.workManager;
        Objects.requireNonNull(workManager);
        workManager.enqueue(Collections.singletonList(build));
    }

    /**
     * Does nothing while a scan is running or when there is no adapter.
     */
    public void startScan(ConnectionListener listener) {
        BleScanner ble = scanner;
        if (!ble.scanning && ble.adapter != null) {
            int i = 4;
            AppLog.log(i, "", "startScanDevices-bleName：");
            String filterDisabled = "";
            // Empty name and address filters are set here.
            ble.deviceNameFilter = filterDisabled;
            ble.deviceAddressFilter = filterDisabled;
            ble.scanListener = listener;
            ble.scanning = true;
            ble.retryCount = 2;
            ble.foundDevices.clear();
            ble.adapter.startLeScan(ble.leScanCallback);
            // restartScanTask runs once scanPeriod has elapsed.
            ble.handler.postDelayed(ble.restartScanTask, ble.scanPeriod);
        }
    }

    /**
     * The flag is cleared and the pending task removed before the adapter stops scanning.
     */
    public void stopScan() {
        BleScanner  ble = scanner;
        ble.scanning = false;
        ble.handler.removeCallbacks(ble.restartScanTask);
        if (ble.adapter != null) {
            ble.adapter.stopLeScan(ble.leScanCallback);
        }
    }

}
