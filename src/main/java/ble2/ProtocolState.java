/*
 * Holds the current protocol mode as a byte, 2 by default, which the package reads to choose
 * framing, GATT endpoints and the buffer that receives incoming data.
 */
package ble2;

import android.bluetooth.BluetoothGatt;

import java.util.concurrent.Semaphore;

public class ProtocolState {
	public static byte state = (byte) 2;

	public static Semaphore lock = new Semaphore(1);

	/**
	 * Prepares per-mode state for a new connection: state 0 resets BleState, and states 1 to 8 go
	 * through setGatt and clear their channel's ready flag. State 9 only resets its buffer and
	 * stores no connection; any other value does nothing.
	 */
	public static void onGattConnected(BluetoothGatt gattClient) {
		if (state == 0) {
			BleState.gatt = gattClient;
			BleState.buffer.reset();
			BleState.paused = false;
			return;
		} else if (state == 2 || state == 5 || state == 6 || state == 7 || state == 8) {
			BleProtocol.setGatt(gattClient);
			PlainChannel.ready = false;
			return;
		} else if (state == 3 || state == 4) {
			BleProtocol.setGatt(gattClient);
			ModeThreeChannel.ready = false;
			return;
		}
		if (state == 1) {
			BleProtocol.setGatt(gattClient);
			ModeOneChannel.ready = false;
		} else if(state == 9) {
			ModeNineChannel.buffer.reset();
		}
	}
}
