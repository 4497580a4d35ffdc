// Stand-in for the vendor JuLi BLE SDK's BLE exception (not in the repo): scan failed.
package exception;

public class BleScanException extends BleException {

    public BleScanException() {
        super("scan failed");
    }
}
