/*
 * Reacts to a BLE connection error by marking the outer task's status as failed, counting down its
 * listener and, when one is set, telling the connector's operator the link is down.
 */
package app.bluetooth4;

import android.util.Log;

import app.ble.connect.BleConnectManager;
import app.ble.callback.BluetoothOperator;
import exception.BleException;
import g7.PermissionTask;
import g7.ServiceStatus;

import java.util.Objects;

public class ConnectErrorHandler implements BleConnectManager.GattCallback {
	
	public final PermissionTask.Listener callback;

	public ConnectErrorHandler(BluetoothHandler handler, PermissionTask.Listener callback)
    {
        this.callback =  callback;
    }
	
	@Override
	public void onError(BleException exception)
    {
                PermissionTask.Listener listener = callback;
        // Checked before the status changes, so a missing connector throws without recording a
        // result.
        Objects.requireNonNull(listener.outer.connector);
        Log.e("SampleLinkKit", "onException");
        ServiceStatus status = listener.outer.callback;
        status.serviceCode = -1;
        // The info is a fixed text prefix followed by the exception's string form.
        status.serviceInfo = "\u8fde\u63a5\u5931\u8d25" + exception;
        Objects.requireNonNull(listener.outer.connector);
        listener.outer.listener.countDown();
        BluetoothOperator operator = listener.outer.connector.helper;
        // The operator is optional.
        if (operator != null)
        {
            operator.onConnectStatus(false);
        }
	}
}
