/*
 * Lazily created holder for the latest scanned device list and a scanner callback; getInstance
 * uses double-checked locking on a volatile field.
 */
package app.bluetooth4;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

import app.ble.scan.BatchBleScanner;

public class BluetoothHandler
{
	public static volatile BluetoothHandler instance;
	public ArrayList<BluetoothDevice> devices;
	public BatchBleScanner scanCallback;

	public static BluetoothHandler getInstance()
	{
		if (instance==null)
		{
			synchronized (BluetoothHandler.class)
			{
				if(instance==null)
				{
					instance = new BluetoothHandler();
				}
			}

		}
		return instance;
	}

}
