package app.bluetooth4;

import android.util.Log;

import app.ble.connect.BleConnectManager;
import callbacks.BluetoothOperator;
import callbacks.ConnectionListener;
import card2.CardSession;
import errors.BleException;
import service.ConnectTask;
import g7.ServiceStatus;

import java.util.Objects;

public class ConnectErrorHandler implements BleConnectManager.GattCallback {
	
	public final ConnectionListener callback;

	public ConnectErrorHandler(BluetoothHandler handler, ConnectionListener callback)
    {
        this.callback =  callback;
    }
	
	@Override
	public void onError(BleException exception)
    {
        // Assumes callback is a ConnectTask.Listener; any other ConnectionListener throws
        // ClassCastException here.
        ConnectTask.Listener listener = (ConnectTask.Listener) callback;
        Objects.requireNonNull(listener.task.session);
        Log.e("SampleLinkKit", "onException");
        ServiceStatus status = listener.task.response;
        // -1 plus the message records the failure before the latch is released, so the waiting
        // task reads it.
        status.serviceCode = -1;
        status.serviceInfo = "\u8fde\u63a5\u5931\u8d25" + exception;
        Objects.requireNonNull(listener.task.session);
        listener.task.connectedLatch.countDown();
        BluetoothOperator operator = listener.task.session.operator;
        // The operator is optional; when present it must be a CardSession.Callback.
        if (operator != null)
        {
            ((CardSession.Callback) operator).onConnectResult(false);
        }
	}
}
