/*
 * Binds a SessionHolder.Tag2 implementation to one BleConnectManager, whose connect callback
 * ConnectedNotifier reaches through this owner field.
 */
package app.ble.connect;

import app.frame.SessionHolder;

public class ConnectCallbackAdapter implements SessionHolder.Tag2 {

    public final BleConnectManager owner;

    public ConnectCallbackAdapter(BleConnectManager owner) {
        this.owner = owner;
    }
}
