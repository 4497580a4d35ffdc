/*
 * Delivers a successful connection to the app layer. When run, and only if the manager has a
 * connect callback, it posts a main-thread task that reaches through the handler's listener to its
 * outer object. That task sets the shared result to code 0 with the success text, counts down
 * outer.listener, and then tells the connector's helper that the link is up.
 */
package app.ble.connect;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import app.ble.callback.BluetoothOperator;
import g7.BleConnector;
import g7.PermissionTask;
import app.bluetooth4.ConnectErrorHandler;
import app.timer.MainThreadHandler;

import java.util.Objects;

public class ConnectedNotifier implements Runnable {
    public final ConnectCallbackAdapter owner;

    public ConnectedNotifier(ConnectCallbackAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.connectCallback != null) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ConnectErrorHandler helper = (ConnectErrorHandler) owner.owner.connectCallback;
                    PermissionTask.Listener callback = (PermissionTask.Listener)helper.callback;
                    // requireNonNull throws NullPointerException before the result is touched if
                    // the connector is missing.
                    Objects.requireNonNull(callback.outer.connector);
                    Log.e("SampleBleSDK", "onBleConnected");
                    callback.outer.callback.serviceCode = 0;
                    callback.outer.callback.serviceInfo = "连接成功";
                    Objects.requireNonNull(callback.outer.connector);

                    BleConnector connector = callback.outer.connector;
                    BluetoothDevice device = callback.outer.device;
                    device.getName();

                    Objects.requireNonNull(connector);
                    // The result fields are filled before countDown, so a thread released here
                    // reads the finished status.
                    callback.outer.listener.countDown();
                    BluetoothOperator operator = callback.outer.connector.helper;
                    // The helper is told true only when present.
                    if (operator != null) {
                        operator.onConnectStatus(true);
                    }
                }
            });
        }
    }
}
