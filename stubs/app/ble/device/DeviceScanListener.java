// Stand-in for the vendor JuLi BLE SDK's scan listener (not in the repo), implemented by the app.
package app.ble.device;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

public interface DeviceScanListener {
    /** false when Bluetooth is not available and no scan starts. */
    void onScanStarted(boolean started);

    void onDevicesFound(ArrayList<BluetoothDevice> devices);

    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);
}
