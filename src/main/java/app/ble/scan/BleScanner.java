/*
 * Base for LE scanners that is itself the platform scan callback. startScan passes this object to
 * the BleBluetooth field, which must be set first, then asks the subclass to deliver results.
 * cancelPending drops everything queued on the main-looper handler.
 */
package app.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;

import app.bluetooth.BleBluetooth;

public abstract class BleScanner implements BluetoothAdapter.LeScanCallback {

    public BleBluetooth scanner;
    public Handler handler = new Handler(Looper.getMainLooper());
    public long timeoutMillis = 10000L;

    public BleScanner(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void startScan() {
        scanner.scanWith(this);
        deliverResults();
    }

    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }

    public abstract void deliverResults();

    public abstract void deliverSnapshot();
}
