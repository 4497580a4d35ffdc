/*
 * Collects LE scan results, one per device, in a list guarded by this object's monitor, and hands
 * array copies of it to the subclass's onScanResults. onLeScan adds a result only for a device not
 * yet listed, keeping part of the advertising record as hex text. Both delivery methods copy under
 * the lock and call the subclass outside it.
 */
package app.ble.scan;

import android.bluetooth.BluetoothDevice;

import hexutil.HexUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import jl.obu.com.obu.BleChannelLib.doneblelib.data.ScanResult;

public abstract class BatchBleScanner extends BleScanner {

    public List<ScanResult> scanResults = new ArrayList<>();
    /**
     * Scratch flag for a single onLeScan call; it is reset and read only inside the synchronized
     * block.
     */
    public AtomicBoolean found = new AtomicBoolean(false);

    public BatchBleScanner(long timeoutMillis) {
        super(timeoutMillis);
    }

    @Override
    public void startScan() {
        // The base startScan already delivers the list as it stood; the clear happens only after
        // that.
        super.startScan();
        synchronized (this) {
            scanResults.clear();
        }
    }

    @Override
    public void deliverResults() {
        ScanResult[] results;
        synchronized (this) {
            results = scanResults.toArray(new ScanResult[scanResults.size()]);
        }
        // Called outside the lock, so a slow subclass does not block onLeScan from adding results.
        onScanResults(results);
    }

    @Override
    public void deliverSnapshot() {
        ScanResult[] snapshot;
        synchronized (this) {
            snapshot = new ScanResult[scanResults.size()];
            for (int i = 0; i < snapshot.length; i++) {
                snapshot[i] = scanResults.get(i);
            }
        }
        onScanResults(snapshot);
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Callbacks with no device are dropped before anything is built.
        if (device == null) {
            return;
        }
        ScanResult result = new ScanResult(device, rssi, scanRecord, System.currentTimeMillis());
        String temp = HexUtils.bytesToHex(scanRecord);
        // For records of at least 62 bytes, the hex text from character 62 onward is stored under
        // key 0 in extras; shorter records get no extra.
        if (scanRecord.length >= 62) {
            temp = temp.substring(62);
            result.extras.put(0, temp);
        }

        // keep only the first result per device
        synchronized (this) {
            // The flag is reset on each call, and the loop checks every stored result with equals.
            found.set(false);
            for (ScanResult existing : scanResults) {
                if (existing.device.equals(device)) {
                    found.set(true);
                }
            }

            if (!found.get()) {
                scanResults.add(result);
            }
        }
    }

    public abstract void onScanResults(ScanResult[] results);
}
