// Stand-in for the vendor Lannovio BLE SDK's status dispatcher (not in the repo): runs on the
// main thread and hands a BleWorker status to the connect callback.
// 0 = started (connected and notifying), 5 = connect error, 6 = abnormal disconnection.
package dispatch;

import app.bluetooth5.ConnectionCallback;

import com.lannovio.ble.sdk.ble.service.BleWorker;

public final class StatusTask implements Runnable {

    public final int status;

    public StatusTask(int status) {
        this.status = status;
    }

    @Override
    public void run() {
        ConnectionCallback callback = BleWorker.connectionCallback;
        switch (status) {
            case 0:
                BleWorker.connectStatus = 0;
                BleWorker.connectFinished = true;
                if (callback != null) {
                    callback.onConnected();
                }
                break;
            case 5:
                BleWorker.connectFinished = true;
                BleWorker.mainHandler.removeCallbacksAndMessages(null);
                if (callback != null) {
                    callback.setCallback(BleWorker.lastError);
                }
                break;
            case 6:
                if (callback != null) {
                    callback.disconnect();
                }
                break;
            default:
                break;
        }
    }
}
