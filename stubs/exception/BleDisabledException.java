// Stand-in for the vendor JuLi BLE SDK's BLE exception (not in the repo): bluetooth disabled.
package exception;

public class BleDisabledException extends BleException {

    public BleDisabledException() {
        super("bluetooth disabled");
    }
}
