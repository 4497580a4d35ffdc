/*
 * Scans for Bluetooth LE devices through the default adapter and reports matching ones to
 * scanListener. The scan callback drops results without a name or address and skips devices
 * already in foundDevices with the same name and address. It then applies the name and address
 * filters, records the device, clears scanning and posts a DeviceFoundTask to the main thread.
 * restartScanTask, reposted through handler every scanPeriod, restarts the scan while retries
 * remain and otherwise stops it and calls onScanTimeout. Both filters must be non-null before
 * results arrive, since the callback calls equals on them.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import app.bluetooth5.ConnectionListener;
import util.AppLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BleScanner
{

    /**
     * Restarts left; with the default 2, the task restarts the scan twice and reports a timeout on
     * its third run while scanning.
     */
    public int retryCount = 2;
    // Restarts the scan while retries are left, then stops and tells the listener
    public Runnable restartScanTask = new Runnable()
    {
        @Override
        public void run() {
            // Once a device has been accepted, scanning is false, so a pending run only stops the
            // adapter scan instead of restarting it.
            if (scanning) {
                if (retryCount > 0) {


                    retryCount--;
                    adapter.stopLeScan(leScanCallback);
                    AppLog.log(4, "", "重新搜索蓝牙设备");
                    adapter.startLeScan(leScanCallback);
                    // Reposting itself schedules the next check one scanPeriod later.
                    handler.postDelayed(restartScanTask, scanPeriod);
                } else {
                    scanning = false;
                    // Drops any queued runs of this task so the timeout is reported once.
                    handler.removeCallbacks(restartScanTask);
                    adapter.stopLeScan(leScanCallback);
                    scanning = false;
                    if(scanListener != null){
                        scanListener.onScanTimeout();
                    }


                }
            } else {
                adapter.stopLeScan(leScanCallback);
            }

        }
    };
    /**
     * Devices accepted so far, used to ignore repeat reports of the same name and address.
     */
    public final List<BluetoothDevice> foundDevices = new ArrayList<>();
    public String deviceNameFilter;
    public String deviceAddressFilter;

    /**
     * Delay between restart checks, in milliseconds.
     */
    public long scanPeriod = 8 * 1000;
    public final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Created with no looper argument, so it runs restartScanTask on the looper of the thread that
     * builds the scanner.
     */
    public final Handler handler = new Handler();
    public boolean scanning = false;

    public ConnectionListener scanListener;


    public final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback()
    {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device != null && device.getName() != null) {
                if (device.getAddress() == null) {
                    return;
                }

                // Skip devices already found with the same name and address
                boolean alreadyFound = false;
                if (foundDevices.size() > 0) {
                    Iterator<BluetoothDevice> iterator = foundDevices.iterator();

                    // The inner do-while skips entries whose name differs; a name match then
                    // checks the address. A same-name entry with a different address keeps the
                    // search going, and running out of entries leaves the outer loop with
                    // alreadyFound false.
                    search:
                    while (true) {
                        BluetoothDevice known;
                        do {
                            if (!iterator.hasNext()) {
                                break search;
                            }

                            known = iterator.next();
                        } while (!known.getName().equals(device.getName()));

                        if (known.getAddress().equals(device.getAddress())) {
                            alreadyFound = true;
                            break;
                        }
                    }
                }

                if (!alreadyFound) {
                    // An empty filter accepts any name or address
                    if (!deviceNameFilter.equals("") && !deviceNameFilter.equals(device.getName())) {
                        return;
                    }

                    if (!deviceAddressFilter.equals("") && !deviceAddressFilter.equals(device.getAddress())) {
                        return;
                    }

                    // This ends the restart cycle after the first accepted device; the adapter
                    // scan itself stops the next time restartScanTask runs.
                    scanning = false;

                    foundDevices.add(device);

                    AppLog.log(4, "", "name：" + device.getName());
                    AppLog.log(4, "", "address：" + device.getAddress());

                    // The listener is always called on the main thread, whichever thread delivered
                    // the scan result.
                    Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                    mainThreadHandler.post(new DeviceFoundTask(BleScanner.this, device, rssi));

                }

            }
        }
    };
}
