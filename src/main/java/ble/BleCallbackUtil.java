/*
 * Reports a failure to a GATT listener: it sends an error message first, then the given enabled
 * flag.
 */
package ble;

import exception.BleMessageException;
import app.ble.gatt.GattListener;

public final class BleCallbackUtil {
    public static void reportError(String error, GattListener callback, boolean success) {
        callback.onFailure(new BleMessageException(error));
        callback.onNotifyEnabled(success);
    }
}
