/*
 * Sends a data string to a device address after registering the caller's handler on the
 * ServiceRegistry singleton. Four methods set gattHelper and send through
 * protocol3.ProtocolSender; sendWithResultHandler sets callbackHelper and uses
 * protocol4.ProtocolSender instead. Each send overwrites the one registered handler field, so only
 * the latest caller's handler stays set.
 */
package app.bluetooth4;

import java.util.Objects;

import app.ble.connect.ServiceRegistry;
import base.BaseCallback;
import event.RequestHandler;
import event.ResultHandler;
import protocol3.ProtocolSender;

public class BleOperations extends BaseCallback {

	public BleOperations()
	{
		super(6);
	}

	public void sendCommand(String mac, String data, RequestHandler callback)
	{
		// The handler is stored before send is called, so it is already registered when the sender
		// runs.
		ServiceRegistry.getInstance().gattHelper = callback;
		Objects.requireNonNull(ServiceRegistry.getInstance());
		ProtocolSender.getInstance().send(mac, data);
	}

	public void sendEsamCommand(String mac, String data,RequestHandler callback)
	{
		ServiceRegistry.getInstance().gattHelper = callback;
		Objects.requireNonNull(ServiceRegistry.getInstance());
		ProtocolSender.getInstance().send(mac, data);
	}

	/**
	 * Unlike the other methods, this one registers callbackHelper and sends through protocol4.ProtocolSender.
	 */
	public void sendWithResultHandler(String mac, String data,ResultHandler callback)
	{
		ServiceRegistry.getInstance().callbackHelper = callback;
		Objects.requireNonNull(ServiceRegistry.getInstance());
		protocol4.ProtocolSender.getInstance().send(mac, data);
	}

	/**
	 * Does the same as sendCommand: registers callback as gattHelper, then sends through
	 * ProtocolSender.
	 */
	public void sendIccCommand(String mac, String data, RequestHandler callback)
	{
		ServiceRegistry.getInstance().gattHelper = callback;
		Objects.requireNonNull(ServiceRegistry.getInstance());
		ProtocolSender.getInstance().send(mac, data);
	}

	/**
	 * Same steps and sender as sendCommand, with the data passed on unchanged.
	 */
	public void sendRawCommand(String mac, String data, RequestHandler callback)
	{
		ServiceRegistry.getInstance().gattHelper = callback;
		Objects.requireNonNull(ServiceRegistry.getInstance());
		ProtocolSender.getInstance().send(mac, data);
	}


}
