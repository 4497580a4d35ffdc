// Stand-in for the vendor JuLi BLE SDK's "Bluetooth switched on" callback (not in the repo).
package app.bluetooth;

public interface EnableCallback {
    void onBluetoothOpen();
}
