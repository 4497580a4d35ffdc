// Stand-in for the vendor JuLi BLE SDK's BLE exception (not in the repo): the base of every BLE failure, with a description.
package exception;

public class BleException extends Exception {

    public BleException(String description) {
        super(description);
    }

    public String getDescription() {
        return getMessage();
    }
}
