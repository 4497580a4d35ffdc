package app.util;

/**
 * The BLE connection options, one per process. Callers only make sure it exists.
 */
public final class BleOptions {
    private static BleOptions instance;

    private BleOptions() {
    }

    public static synchronized BleOptions getInstance() {
        if (instance == null) {
            instance = new BleOptions();
        }
        return instance;
    }
}
