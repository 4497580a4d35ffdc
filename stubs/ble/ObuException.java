// Stand-in for the vendor QF (alvebex) OBU library's BLE link exception (not in the repo).
package ble;

public class ObuException extends Exception {

    public ObuException(String message) {
        super(message);
    }
}
