/*
 * Sends bytes over BLE one call at a time, using a busy flag as a lock. A caller waits briefly for
 * the flag, clears the receive buffers, sends, and tries one resend on failure before releasing
 * the flag.
 */
package send;

import app.ble.util.BleUtils;
import card.ReceiveBuffer;
import com.lannovio.ble.sdk.ble.service.BleWorker;
import java.util.ArrayList;
import java.util.List;
import reader.ReceiveState;
import result.ResultCode;
import util.AppLog;

public class BleSender implements DataSender {

    public volatile boolean busy = false;
    public boolean retry = true;

    @Override
    public ResultCode send(byte[] data, List<byte[]> transitionCards) {
        // A nonzero connection status returns at once, without touching the busy flag.
        if (BleWorker.connectStatus != 0) {
            return ResultCode.BLE_NOT_CONNECTED;
        }

        // Wait for a previous send to finish
        final int maxRetries = 5;
        boolean acquired = true;
        // Acquisition is tried up to seven times with six 100 ms sleeps between them. Failed
        // attempts at i = 0 to 5 sleep, and a failure at i = 6 gives up with SEND_DATA_BUSY.
        for (int i = 0; !tryAcquire(); i++) {
            if (i > maxRetries) {
                acquired = false;
                break;
            }
            BleUtils.sleepQuietly(100);
        }

        if (!acquired) {
            return ResultCode.SEND_DATA_BUSY;
        }
        retry = true;
        busy = true;

        ReceiveBuffer.reset();
        ReceiveState.reset();
        new ArrayList<>();

        AppLog.log(4, "", "发送数据：" + BleUtils.bytesToHex(data, 0, data.length));
        ResultCode result = BleUtils.sendData(data);
        if (result != ResultCode.SUCCESS && retry) {
            retry = false;
            result = BleUtils.sendData(data);
            if (result != ResultCode.SUCCESS) {
                busy = false;
                return result;
            }
        }
        busy = false;
        return result;
    }

    private synchronized boolean tryAcquire() {
        if (busy) {
            return false;
        }
        busy = true;
        return true;
    }
}
