/*
 * Drives a multi-piece BLE write one piece at a time, after ProtocolSender has written piece 0 and
 * installed this listener. Each success advances counters[0] and writes the next piece; after the
 * last piece it signals onFrameSent. Each failure increments counters[1] and resends the same
 * piece through sender.handler until BleConfig's retryLimit is passed, then reports onFrameFailed.
 * The counters array, the sender's StringBuilder log and its stopwatch are shared with the
 * ProtocolSender that created this listener.
 */
package app.protocol2;

import android.util.Log;

import exception.BleException;
import exception.TransportException;

import app.ble.connect.BleConnectManager;
import app.ble.connect.BleConfig;

import app.bluetooth4.ConnectErrorHandler;
import app.callbacks.StringLogHelper;
import app.monitor.Logger;
import app.frame.CallbackHolder;

import app.ble.client.BleClient;
import ble.SendTaskHolder;

/**
 * Handles the result of sending each chunk: counters[0] is the chunk index,
 * counters[1] the retry count of the current chunk.
 */
public class ChunkSendCallback implements SendTaskHolder.SendListener {
    public final ProtocolSender sender;
    public final String[] chunks;
    /**
     * This is the same array ProtocolSender created, so the index and retry count are shared
     * rather than copied.
     */
    public final int[] counters;

    public ChunkSendCallback(ProtocolSender sender, int[] counters, String[] chunks) {
        this.sender = sender;
        this.chunks = chunks;
        this.counters = counters;
    }

    @Override
    public void onSendSuccess() {

        sender.sb.append(",耗时").append(sender.stopwatch.elapsedMillis()).append("毫秒\n");
        Log.e("Pure50ProtocolSender", ",耗时" + sender.stopwatch.elapsedMillis() + "毫秒\n");
        // Advancing the index also resets the retry count, so each piece gets the full retry
        // budget. With 3 pieces, the third success makes counters[0] equal to 3, and 3 <= 2 fails,
        // so the final branch runs.
        counters[0] = counters[0] + 1;
        counters[1] = 0;
        if (counters[0] <= chunks.length - 1) {
            StringLogHelper.appendAndLog(new StringBuilder().append("》(50协议)成功发送第").append(counters[0]).append("包数据:"),
                    this.chunks[counters[0]],
                    "Pure50ProtocolSender");

            sender.sb.append("》(50协议)成功发送第" + counters[0] + "包数据:" + chunks[counters[0]]);
            // The stopwatch restarts per piece, so each logged time covers one write only.
            sender.stopwatch.start();


            // Next pieces are written directly through BleClient, while retries go through
            // sender.handler and its product-based choice of writer.
            BleClient.getInstance().write(chunks[counters[0]]);
        }
        else {

            Logger.getInstance();
            Logger.getInstance();
            sender.sb.toString();
            Logger.getInstance();

            // onFrameSent fires only after the final piece has succeeded.
            if (CallbackHolder.getInstance().callback != null)
                CallbackHolder.getInstance().callback.onFrameSent();

        }
    }

    @Override
    public void onSendFailure(BleException e) {
        counters[1] = counters[1] + 1;
        // Retries continue while the count is at most retryLimit. With a limit of 3, the fourth
        // failure of the same piece goes to onFrameFailed instead.
        if (counters[1] <= BleConfig.getInstance().retryLimit) {
            StringBuilder sb = new StringBuilder();
            sb.append("》（50协议）失败重新发送第");
            sb.append(counters[0] + 1).append("包数据:");
            sb.append(chunks[counters[0]]);
            sb.append("，第").append(counters[1]);
            sb.append("次重新发送");
            Log.e("Pure50ProtocolSender", sb.toString());
            StringBuilder sb2 = sender.sb;
            StringBuilder retryText = new StringBuilder("》（50协议）失败重新发送第");
            retryText.append(counters[0] + 1).append("包数据:");
            retryText.append(chunks[counters[0]]);
            retryText.append("，第").append(counters[1]);
            retryText.append("次重新发送");
            sb2.append(retryText.toString());
            sender.stopwatch.start();


            Log.d("Pure50ProtocolSender", ">>"+"发送数据："+chunks[counters[0]]);
            // Posts the same piece as message 0 to the sender's handler. That handler's callback
            // performs the actual write.
            sender.handler.obtainMessage(0, chunks[counters[0]]).sendToTarget();
        } else if (CallbackHolder.getInstance().callback != null) {
            CallbackHolder.getInstance().callback.onFrameFailed(e);
        }

        // Runs on every failure, whether the piece is being retried or has failed for good. The
        // connect callback therefore receives one TransportException per failed write.
        if (BleConnectManager.getInstance().connectCallback != null) {
            BleConnectManager.GattCallback connectCallback = BleConnectManager.getInstance().connectCallback;
            TransportException transportException = new TransportException("通道异常：" + e.getDescription());
            ((ConnectErrorHandler) connectCallback).onError(transportException);
        }
    }
}
