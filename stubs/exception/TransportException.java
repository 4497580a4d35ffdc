// Stand-in for the vendor JuLi BLE SDK's BLE exception (not in the repo): the frame channel failed.
package exception;

public class TransportException extends BleException {

    public TransportException(String message) {
        super(message);
    }
}
