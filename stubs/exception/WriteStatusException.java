// Stand-in for the vendor JuLi BLE SDK's BLE exception (not in the repo): a GATT write answered with a failure status.
package exception;

public class WriteStatusException extends BleException {

    public WriteStatusException(int status) {
        super("gatt write status " + status);
    }
}
