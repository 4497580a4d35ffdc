/*
 * Owns one BLE GATT connection to the device and turns GATT callbacks into local broadcasts and
 * protocol work. After the link comes up, service discovery runs selectDeviceArea, which picks the
 * service and characteristic UUIDs from ProtocolState.state. Discovery then enables notifications
 * and writes the rx characteristic's configuration descriptor. Only when that write succeeds is
 * the connection marked connected and, for states 0, 1, 4, 5, 6, 7 and 9, the services-discovered
 * broadcast sent. Incoming rx values are handed to ProtocolTask on the worker executor. Callbacks
 * act on the gatt field, not on their own argument, so that field must hold the live connection.
 */
package com.lannovio.obusdk.manage;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import app.ble.util.BleUtils;

import ble2.ByteLogUtil;
import ble2.ByteRingBuffer;
import ble2.BleProtocol;
import ble2.BleState;
import ble2.DeviceConfig;
import ble2.ExecutorHolder;
import ble2.LogUtil;
import ble2.ModeNineChannel;
import ble2.ProtocolState;
import ble2.ProtocolTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

import org.apache.http.util.EncodingUtils;

@SuppressLint("NewApi")
public class BlueToothService extends Service {
	private final static String TAG = "BlueToothService";
	private final static String ACTION_GATT_CONNECTED = "com.bluetooth.manage.ACTION_GATT_CONNECTED";
	private final static String ACTION_GATT_DISCONNECTED = "com.bluetooth.manage.ACTION_GATT_DISCONNECTED";
	private final static String ACTION_GATT_SERVICES_DISCOVERED = "com.bluetooth.manage.ACTION_GATT_SERVICES_DISCOVERED";
	private final static String DEVICE_DOES_NOT_SUPPORT_UART = "com.bluetooth.manage.DEVICE_DOES_NOT_SUPPORT_UART";
	private final static String RSSI_DATA = "com.bluetooth.manage.RSSI_DATA";
	private final static String EXTRA_DATA = "com.bluetooth.manage.EXTRA_DATA";
	/**
	 * This is the standard Client Characteristic Configuration descriptor, written on the rx
	 * characteristic to switch on notifications or indications.
	 */
	public static UUID clientConfigUuid=UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * These are the default service and characteristic UUIDs. selectDeviceArea overwrites the
	 * static UUIDs for each state, and the new values persist for every later connection and
	 * instance.
	 */
	public static UUID uartServiceUuid=UUID.fromString("0000FF12-0000-1000-8000-00805f9b34fb");
	public static UUID txCharUuid=UUID.fromString("0000FF01-0000-1000-8000-00805f9b34fb");
	public static UUID rxCharUuid=UUID.fromString("0000FF02-0000-1000-8000-00805f9b34fb");
	public static boolean enabled=true;

	{
		// creates a Handler on the current thread's looper; the instance is not kept
		new Handler();
	}

	/**
	 * This is the handle every callback uses instead of its gatt argument. closeGatt sets it to
	 * null.
	 */
	public BluetoothGatt gatt;
	/**
	 * Becomes STATE_CONNECTED only after the descriptor write succeeds, not when the link first
	 * comes up.
	 */
	public int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
	public boolean connected = false;
	public int retryCount = 2;
	/**
	 * Runs one ProtocolTask for each rx value received.
	 */
	public ExecutorHolder worker = new ExecutorHolder();

	public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// A non-success status is treated as a disconnect, whatever newState says.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					// Waits 100 ms on the callback thread before announcing the connection and
					// starting discovery. The result of discoverServices is only logged.
					BleUtils.sleepQuietly(100);
					sendBroadcast(ACTION_GATT_CONNECTED);
					BleUtils.writeLog("STATE_CONNECTED");
					BleUtils.writeLog("Attempting to start service discovery:"
							+ BlueToothService.this.gatt.discoverServices());
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					BleUtils.writeLog("STATE_DISCONNECTED");
					// Tells the protocol layer the link is gone before the handle is closed and
					// nulled, then reports the disconnection.
					ProtocolState.onGattConnected(null);
					closeGatt();
					mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
					sendBroadcast(ACTION_GATT_DISCONNECTED);
				}
			} else {
				BleUtils.writeLog("state:" + status);
				ProtocolState.onGattConnected(null);
				closeGatt();
				LogUtil.appendInt(new StringBuilder().append("mConnectionState:"), mConnectionState);
				if ((mConnectionState != BluetoothProfile.STATE_CONNECTED)
						&& (retryCount > 0)) {
					// no reconnect is attempted here
				}
				mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
				sendBroadcast(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.e(TAG, "Connected to GATT server.");
				BleUtils.writeLog("onServicesDiscovered success");
				// Must run before the lookups below, because it sets the static UUIDs they use.
				selectDeviceArea();

				BleUtils.writeLog("BleApi.mAreaFlag = "+ ProtocolState.state);

				LogUtil.appendInt(new StringBuilder().append("Area = "), ProtocolState.state);

				BluetoothGattService rxService = BlueToothService.this.gatt
						.getService(uartServiceUuid);
				if (rxService == null) {
					Log.e(TAG, "Rx service not found!");
					sendBroadcast(DEVICE_DOES_NOT_SUPPORT_UART);
				} else {
					BluetoothGattCharacteristic txChar = rxService
							.getCharacteristic(txCharUuid);
					if (txChar == null) {
						Log.e(TAG, "Tx charateristic not found!");
						sendBroadcast(DEVICE_DOES_NOT_SUPPORT_UART);
					} else {
						// Both characteristics get local notification delivery. Only the rx
						// descriptor is written to the device, and only rx values are processed in
						// onCharacteristicChanged.
						BlueToothService.this.gatt.setCharacteristicNotification(txChar, true);

						BluetoothGattCharacteristic rxChar = rxService
								.getCharacteristic(rxCharUuid);
						if (rxChar == null) {
							Log.e(TAG, "Tx charateristic not found!");
							sendBroadcast(DEVICE_DOES_NOT_SUPPORT_UART);
						} else {
							BlueToothService.this.gatt.setCharacteristicNotification(rxChar, true);

							BluetoothGattDescriptor descriptor = rxChar
									.getDescriptor(clientConfigUuid);

							// State 0 asks for notifications; every other state asks for
							// indications.
							if (ProtocolState.state != 0) {
								descriptor
										.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
							} else {
								descriptor
										.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
							}
							// The outcome arrives in onDescriptorWrite, which finishes connection
							// setup.
							BlueToothService.this.gatt.writeDescriptor(descriptor);
						}
					}
				}

				// Runs even when the service or a characteristic was missing, after the
				// unsupported-device broadcast.
				ProtocolState.onGattConnected(BlueToothService.this.gatt);
			} else {
				Log.w(TAG, "BluetoothAdapter not initialized");
				BleUtils.writeLog("onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			BleUtils.writeLog("onCharacteristicRead");
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			BleUtils.writeLog("onCharacteristicChanged");
			// Compares against the rx UUID chosen by selectDeviceArea; values from any other
			// characteristic are ignored.
			if (rxCharUuid.equals(characteristic.getUuid())) {
				byte[] raw = characteristic.getValue();
				StringBuilder builder = new StringBuilder("蓝牙设备返回数据：");
				ByteLogUtil.appendBytes(raw, 0, raw.length, builder);
				// Parsing runs on the worker executor rather than inside this callback.
				worker.executor.execute(new ProtocolTask(BlueToothService.this, raw));
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				BleUtils.writeLog("onDescriptorRead");
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				BleUtils.writeLog("onDescriptorWrite: success");
				mConnectionState = BluetoothProfile.STATE_CONNECTED;
				// States 2, 3 and 8 get no services-discovered broadcast here, although the
				// connection state is still set to connected.
				if ((ProtocolState.state == 0) || (ProtocolState.state == 1)
						|| (ProtocolState.state == 4)||(ProtocolState.state == 5)
						||(ProtocolState.state == 6)||(ProtocolState.state == 7)
						||(ProtocolState.state == 9)) {
					sendBroadcast(ACTION_GATT_SERVICES_DISCOVERED);
				}
			} else {
				BleUtils.writeLog("onDescriptorWrite: fail");
				// Dropping the link leads to onConnectionStateChange, which closes the handle and
				// broadcasts the disconnection.
				BlueToothService.this.gatt.disconnect();
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				BleUtils.writeLog("onCharacteristicWrite: success");
				Log.e(TAG, "onCharacteristicWrite: success");

				// What a successful write marks depends on the state. State 0 sets
				// BleState.active, state 9 only touches ModeNineChannel, and every other state
				// sets BleProtocol.firstWrite.
				if (ProtocolState.state == 0)
					BleState.active = true;
				else if(ProtocolState.state == 9){
					// reading the field initialises ModeNineChannel
					ByteRingBuffer buffer = ModeNineChannel.buffer;
				} else {
					BleProtocol.firstWrite = true;
				}
			} else {
				BleUtils.writeLog("onCharacteristicWrite: fail");
				Log.e(TAG, "onCharacteristicWrite: fail");
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			// The RSSI is sent as a decimal string under EXTRA_DATA, whatever the status.
			String data = Integer.toString(rssi);
			sendBroadcastWithExtra(BlueToothService.this, RSSI_DATA, data);
		}
	};

	public final IBinder binder = new LocalBinder();

	/**
	 * Declares no methods, so a bound client receives only the binder itself.
	 */
	public class LocalBinder extends Binder {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Only logs each scan result and connects to nothing.
	 */
	public BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			BleUtils.writeLog("find device: name = " + device.getName());
			BleUtils.writeLog("find device: address = " + device.getAddress());
			BleUtils.writeLog("find device: rssi = " + rssi);
		}
	};


	public void closeGatt(){
		 // Returns at once when there is no handle, so repeated calls do nothing.
		 if (gatt == null) {
			 return;
		 }
		 BleUtils.writeLog("mBluetoothGatt closed");
		 BleUtils.writeLog("refresh-反射清除蓝牙缓存");
         try
         {
             BluetoothGatt localBluetoothGatt = gatt;
             // Calls the hidden refresh method by reflection to drop the device's cached services.
             // Any failure is logged, and close still runs.
             Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
             if (localMethod != null)
             {
            	 ((Boolean) localMethod.invoke(localBluetoothGatt)).booleanValue();
             }
         }
         catch (Exception localException)
         {
             Log.e("refreshServices()", "An exception occured while refreshing device");
         }
		 gatt.close();
		 // A null field marks that the service holds no connection.
		 gatt = null;
	 }

	/**
	 * Sends through LocalBroadcastManager, so only receivers registered with it in this app see
	 * the broadcast. No extras are attached.
	 */
	public void sendBroadcast(String action) {
		Intent intent = new Intent(action);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * A static variant that takes the service as its context and attaches value under EXTRA_DATA.
	 */
	public static void sendBroadcastWithExtra(BlueToothService context, String action,
			String value) {
		Intent intent = new Intent(action);
		intent.putExtra(EXTRA_DATA, value);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
	/**
	 * Loads device settings from a config file when one exists and saves them through
	 * DeviceConfig. It then sets the static service and characteristic UUIDs for the current
	 * ProtocolState.state.
	 */
	private void selectDeviceArea(){
		byte[] buffer = null;
		String sMacAdd = null;
		int[] pos = new int[1];

		LogUtil.appendInt(new StringBuilder().append("selectDeviceArea:  BleApi.mAreaFlag-"), ProtocolState.state);
		// Keeps the state on entry, because parsing the file overwrites ProtocolState.state.
		byte tmpAreaFlag = ProtocolState.state;

		if (new File("/mnt/sdcard/btcfg.txt").exists())
		{
			FileInputStream fin = null;
			try {
				fin = new FileInputStream("/mnt/sdcard/btcfg.txt");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (fin != null) {
				try {
					int length = fin.available();
					buffer = new byte[length];
					fin.read(buffer);
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (buffer != null) {
				sMacAdd = EncodingUtils.getString(buffer, "UTF-8");
			}
		}
		// With no file, or a file that could not be opened, a demo name and address are saved
		// instead.
		if (sMacAdd == null)
		{
			DeviceConfig.saveConfig("DEMO_OBU", "02:00:00:00:00:01", false, (byte) 0);
		}
		else
		{
			pos[0] = 0;
			DeviceConfig.bonded = false;
			ProtocolState.state = 0;
			// Fields are read in order from the same text, with pos tracking the position: name,
			// address, bond flag (Y means bonded), then region. Each field is read only if the one
			// before it was found.
			String sTmp01 = DeviceConfig.parseBracketField(sMacAdd, pos);

			if (sTmp01 != null) {
				DeviceConfig.deviceName = sTmp01;

				// mac地址
				String sTmp02 = DeviceConfig.parseBracketField(sMacAdd, pos);

				if (sTmp02 != null) {
					DeviceConfig.macAddress = sTmp02;

					String sTmp03 = DeviceConfig.parseBracketField(sMacAdd, pos);
					if (sTmp03 != null) {
						if (sTmp03.equals("Y"))
							DeviceConfig.bonded = true;
						String sTmp04 = DeviceConfig.parseBracketField(sMacAdd, pos);
						if (sTmp04 != null) {
							// The region names map to states 0, 1, 2 and 4; any other text gives
							// 3.
							if (sTmp04.equals("通用"))
								ProtocolState.state = 0;
							else if (sTmp04.equals("贵州"))
								ProtocolState.state = 1;
							else if (sTmp04.equals("广东"))
								ProtocolState.state = 2;
							else if(sTmp04.equals("江西"))
								ProtocolState.state=4;
							else {
								ProtocolState.state = 3;
							}

						}
					}
				}
			}
		}

		// Puts back the entry state, so the region read from the file changes neither
		// ProtocolState.state nor the saved config. Only the name, address and bond flag from the
		// file take effect.
		ProtocolState.state = tmpAreaFlag;
		DeviceConfig.saveConfig(DeviceConfig.deviceName, DeviceConfig.macAddress,
				DeviceConfig.bonded, (byte)tmpAreaFlag);

		// States 2, 3, 5, 7, 8 and 9 share the FEE7 service. Of the remaining states, 4, 6 and 1
		// each have their own set, and any other state, such as 0, gets the FF12 defaults. For
		// example, state 6 gives service FF15 with characteristics FEC5 and FEC6.
		if ((ProtocolState.state != 2) && (ProtocolState.state != 3)&&(ProtocolState.state != 5)&&(ProtocolState.state != 7)&&(ProtocolState.state != 8)&&(ProtocolState.state != 9))
		  {
			if (ProtocolState.state==4){
				 uartServiceUuid = UUID.fromString("0000FF16-0000-1000-8000-00805f9b34fb");
				 txCharUuid = UUID.fromString("0000FEC5-0000-1000-8000-00805f9b34fb");
				 rxCharUuid = UUID.fromString("0000FEC6-0000-1000-8000-00805f9b34fb");
			}else if (ProtocolState.state==6){
					 uartServiceUuid = UUID.fromString("0000FF15-0000-1000-8000-00805f9b34fb");
					 txCharUuid = UUID.fromString("0000FEC5-0000-1000-8000-00805f9b34fb");
					 rxCharUuid = UUID.fromString("0000FEC6-0000-1000-8000-00805f9b34fb");
			}
			else if (ProtocolState.state == 1) {
			    uartServiceUuid = UUID.fromString("0000FEE8-0000-1000-8000-00805f9b34fb");
			    txCharUuid = UUID.fromString("0000FEC3-0000-1000-8000-00805f9b34fb");
			    rxCharUuid = UUID.fromString("0000FEC4-0000-1000-8000-00805f9b34fb");
			 } else {
			    uartServiceUuid = UUID.fromString("0000FF12-0000-1000-8000-00805f9b34fb");
			    txCharUuid = UUID.fromString("0000FF01-0000-1000-8000-00805f9b34fb");
			    rxCharUuid = UUID.fromString("0000FF02-0000-1000-8000-00805f9b34fb");
			 }
		 }
		 else {
		   uartServiceUuid=UUID.fromString("0000FEE7-0000-1000-8000-00805f9b34fb");
		   txCharUuid=UUID.fromString("0000FEC7-0000-1000-8000-00805f9b34fb");
		   rxCharUuid=UUID.fromString("0000FEC8-0000-1000-8000-00805f9b34fb");
		 }
	}

}
