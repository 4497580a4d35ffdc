/*
 * First hop of an error report from OneKeyGattCallback.onError. When run, and only if the manager
 * still has a connect callback, it posts a ConnectErrorDispatcher that delivers the stored
 * exception.
 */
package app.ble.connect;

import exception.BleException;
import app.timer.MainThreadHandler;

public class ConnectErrorNotifier implements Runnable {
    public final BleException error;
    public final OneKeyGattCallback owner;

    public ConnectErrorNotifier(OneKeyGattCallback owner, BleException error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        if (owner.connection.connectCallback != null) {
            MainThreadHandler.getInstance().post(new ConnectErrorDispatcher(this));
        }
    }
}
