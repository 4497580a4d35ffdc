/*
 * Handles one incoming BLE notification. In raw states the bytes are appended to the matching
 * channel buffer; otherwise they go through BleProtocol.onReceive. An event code returned from
 * parsing is then turned into a card or tamper broadcast for the service.
 */
package ble2;

import com.lannovio.obusdk.manage.BlueToothService;

public class ProtocolTask implements Runnable {
	public final BlueToothService service;
	public final byte[] data;

	public ProtocolTask(BlueToothService service, byte[] data) {
		this.service = service;
		this.data = data;
	}

	@Override
	public void run() {
		byte[] data = this.data;
		if (data != null && data.length > 0) {
			int result = 0;
			// The lock on ProtocolState.class makes routing and reassembly for each notification
			// finish before another ProtocolTask can enter the same block.
			synchronized (ProtocolState.class) {
				if (ProtocolState.state == 0) {
					BleState.buffer.write(data, 0, data.length);
				} else if (ProtocolState.state == 3 || ProtocolState.state == 4) {
					ModeThreeChannel.buffer.write(data, 0, data.length);
				} else if (ProtocolState.state == 6) {
					PlainChannel.buffer.write(data, 0, data.length);
				} else if (ProtocolState.state == 9) {
					ModeNineChannel.buffer.write(data, 0, data.length);
				} else {
					result = BleProtocol.onReceive(data);
				}
			}
			// Broadcasts are sent after leaving the lock. Codes 3 and 4 report card change "1" and
			// "0", codes 5 and 6 report tamper change "1" and "0", and any other code sends
			// nothing.
			if (result == 3) {
				BlueToothService.sendBroadcastWithExtra(service,
						"com.bluetooth.manage.ACTION_CARD_CHANGE",
						"1");
			} else if (result == 4) {
				BlueToothService.sendBroadcastWithExtra(service,
						"com.bluetooth.manage.ACTION_CARD_CHANGE",
						"0");
			} else if (result == 5) {
				BlueToothService.sendBroadcastWithExtra(service,
						"com.bluetooth.manage.ACTION_TAMPER_CHANGE",
						"1");
			} else if (result == 6) {
				BlueToothService.sendBroadcastWithExtra(service,
						"com.bluetooth.manage.ACTION_TAMPER_CHANGE",
						"0");
			}
		}
	}
}
