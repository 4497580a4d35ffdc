/*
 * Carries one scan result to the main thread, where run hands the device and signal strength to
 * the scanner's listener.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;

import app.bluetooth5.ConnectionListener;

/**
 * Reports a found device to the scanner's listener.
 */
public final class DeviceFoundTask implements Runnable
{

   public final BleScanner scanner;
   public final BluetoothDevice device;
   public final int rssi;


   @Override
   public final void run() {
      BleScanner scanner = this.scanner;
      BluetoothDevice device = this.device;
      int rssi = this.rssi;
      // The listener is read when the task runs, so a change in between takes effect; if it is
      // null, the result is dropped.
      ConnectionListener listener = scanner.scanListener;
      if (listener != null) {
         listener.onDeviceFound(device, rssi);
      }

   }

   public DeviceFoundTask(BleScanner scanner, BluetoothDevice device, int rssi) {
      this.scanner = scanner;
      this.device = device;
      this.rssi = rssi;
   }
}
