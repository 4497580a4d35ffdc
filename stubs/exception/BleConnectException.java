// Stand-in for the vendor JuLi BLE SDK's BLE exception (not in the repo): connect failed.
package exception;

public class BleConnectException extends BleException {

    public BleConnectException() {
        super("connect failed");
    }
}
