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

	public void connectDevice(String product, String content, RequestHandler callback)
	{
		// Each call replaces the gattHelper stored in the shared ServiceRegistry before sending,
		// so only the latest callback stays registered.
		ServiceRegistry.getInstance().gattHelper = callback;
		Objects.requireNonNull(ServiceRegistry.getInstance());
		ProtocolSender.getInstance().send(product, content);
	}

	public void disconnectDevice(String sender, String requester,RequestHandler callback)
	{
		ServiceRegistry.getInstance().gattHelper = callback;
		Objects.requireNonNull(ServiceRegistry.getInstance());
		ProtocolSender.getInstance().send(sender, requester);
	}

	/**
	 * Unlike the other methods, this one registers callbackHelper and sends through protocol4.ProtocolSender.
	 */
	public void writeData(String sender, String requester,ResultHandler callback)
	{
		ServiceRegistry.getInstance().callbackHelper = callback;
		Objects.requireNonNull(ServiceRegistry.getInstance());
		protocol4.ProtocolSender.getInstance().send(sender, requester);
	}

	/**
	 * Does the same as connectDevice: registers callback as gattHelper, then sends through
	 * ProtocolSender.
	 */
	public void readData(String product, String account, RequestHandler callback)
	{
		ServiceRegistry.getInstance().gattHelper = callback;
		Objects.requireNonNull(ServiceRegistry.getInstance());
		ProtocolSender.getInstance().send(product, account);
	}

	public void notifyData(String product, String account, RequestHandler callback)
	{
		ServiceRegistry.getInstance().gattHelper = callback;
		Objects.requireNonNull(ServiceRegistry.getInstance());
		ProtocolSender.getInstance().send(product, account);
	}


}
