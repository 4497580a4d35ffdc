// Stand-in for the vendor JuLi BLE SDK's BLE exception (not in the repo): a failure told by a message.
package exception;

public class BleMessageException extends BleException {

    public BleMessageException(String message) {
        super(message);
    }
}
