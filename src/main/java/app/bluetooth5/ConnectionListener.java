package app.bluetooth5;

import android.bluetooth.BluetoothDevice;

/**
 * Scan results: each device found with its rssi, and the end of a scan that found none in time.
 */
public interface ConnectionListener {
    void onDeviceFound(BluetoothDevice device, int rssi);
    void onScanTimeout();
}
