// Stand-in for the vendor JuLi BLE SDK's BLE exception (not in the repo): write failed.
package exception;

public class BleWriteException extends BleException {

    public BleWriteException() {
        super("write failed");
    }
}
