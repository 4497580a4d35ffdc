// Stand-in for the vendor JuLi BLE SDK's BLE exception handler (not in the repo); BleManager only keeps one.
package exception;

public class BleExceptionHandler {
}
