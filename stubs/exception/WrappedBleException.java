// Stand-in for the vendor JuLi BLE SDK's BLE exception (not in the repo): wraps any other exception.
package exception;

public class WrappedBleException extends BleException {

    public WrappedBleException(Exception cause) {
        super(String.valueOf(cause));
        initCause(cause);
    }
}
