/*
 * When run, calls scanWith on the owner's BleBluetooth, passing the owner again, then has the
 * owner deliver a snapshot of its results.
 */
package app.ble.scan;

public class ScanTimeoutTask implements Runnable {
    public final BleScanner owner;

    public ScanTimeoutTask(BleScanner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.scanner.scanWith(owner);
        owner.deliverSnapshot();
    }
}
