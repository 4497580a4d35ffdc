// Stand-in for the vendor JuLi BLE SDK's connection status listener (not in the repo).
package app.ble.callback;

public interface BluetoothOperator {
    void onConnectStatus(boolean connected);
}
