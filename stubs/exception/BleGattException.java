// Stand-in for the vendor JuLi BLE SDK's BLE exception (not in the repo): gatt failed.
package exception;

public class BleGattException extends BleException {

    public BleGattException() {
        super("gatt failed");
    }
}
