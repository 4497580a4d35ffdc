// Stand-in for the vendor Lannovio BLE SDK's client singleton (not in the repo): holds the
// WorkManager that runs BleWorker connections.
package app.bluetooth;

import androidx.work.WorkManager;

import cn.weldavik.e.config.MyAPP;

public final class BluetoothClient {

    public static BluetoothClient instance;

    public final WorkManager workManager = WorkManager.getInstance(MyAPP.session.getApp());
}
