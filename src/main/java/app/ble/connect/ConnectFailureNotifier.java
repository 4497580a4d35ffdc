/*
 * Reports a plain Exception from the connect manager to its connect callback. It wraps the
 * exception in a WrappedBleException and calls the ConnectErrorHandler's onError directly, without
 * posting to another thread.
 */
package app.ble.connect;

import exception.WrappedBleException;
import app.bluetooth4.ConnectErrorHandler;

public class ConnectFailureNotifier implements Runnable {
    public final BleConnectManager owner;
    public final Exception error;

    public ConnectFailureNotifier(BleConnectManager owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        // The callback is read once into a local, so the null check and the call use the same
        // object.
        BleConnectManager.GattCallback helper = owner.connectCallback;
        if (helper != null) {
            WrappedBleException ble = new WrappedBleException(error);
            ConnectErrorHandler typed = (ConnectErrorHandler) helper;
            typed.onError(ble);
        }
    }
}
