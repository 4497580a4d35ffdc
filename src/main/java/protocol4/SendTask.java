/*
 * Carries one send started by ProtocolSender.send after it has been installed as the
 * CallbackHolder callback. Frame index and retry count live in the counters array shared with
 * send(); timer and log belong to the sender. When a frame is sent, the retry count is reset and
 * the next frame goes out. After the last frame, only callbacks[0] is told and the send queue is
 * cleared. When a frame fails, it is resent until the retries exceed BleConfig's retryLimit. After
 * that, callbacks[0].onFailure is called and the send queue is cleared.
 */
package protocol4;

import android.util.Log;

import java.util.List;

import app.ble.TextBuilder;
import app.ble.connect.BleConfig;
import app.frame.CallbackHolder;
import app.monitor.Logger;
import exception.BleException;

/**
 * Drives a multi-frame send: onFrameSent moves on to the next frame, and onFrameFailed resends the
 * current frame or gives up.
 */
public class SendTask implements CallbackHolder.Callback2 {
    /**
     * counters[0] is the index of the frame in flight and counters[1] counts the resends of that
     * frame.
     */
    public final int[] counters;
    public final List toSend;
    public final ProtocolSender.SendCallback[] callbacks;
    /**
     * The raw chunk strings, used only in the retry log lines.
     */
    public final String[] strs;
    public final ProtocolSender ds;

    public SendTask(ProtocolSender sender, int[] ints, List frames, ProtocolSender.SendCallback[] sendCallbacks, String[] strings) {
        this.ds = sender;
        this.counters = ints;
        this.toSend = frames;
        this.callbacks = sendCallbacks;
        this.strs = strings;

    }

    @Override
    public void onFrameSent() {
        // Records the time elapsed since this frame was sent.
        ds.log.append(TextBuilder.create(",耗时").append(ds.timer.elapsedMillis()).append("毫秒\n").toString());
        counters[0]++;
        // Each frame starts with a fresh retry budget.
        counters[1] = 0;
        // With three frames, the first two callbacks send frames 2 and 3. On the third, the index
        // becomes 3 and is past the end, so the completion branch runs.
        if (counters[0] <= toSend.size() - 1) {//数据量大时，一个数据包会拆成多个包发送
            StringBuilder builder1 = new StringBuilder();
            builder1.append("》（42协议）发送第");
            builder1.append(counters[0] + 1).append("包数据:");
            Log.e("Pure33ProtocolSender", builder1.append(((Frame) toSend.get(counters[0])).getSendFrame()).toString());
            StringBuilder log = ds.log;
            StringBuilder builder3 = TextBuilder.create("》（42协议）发送第");
            builder3.append(counters[0] + 1).append("包数据:");
            log.append(builder3.append(((Frame) toSend.get(counters[0])).getSendFrame()).toString());
            ds.timer.start();
            ds.sendFrame((Frame) toSend.get(counters[0]));
        } else {
            Logger.getInstance();
            Logger.getInstance();
            Logger.getInstance();
            if (callbacks != null && callbacks.length > 0) {
                // send() leaves sending false, so onSuccess is reported unless something has set
                // it to true before the last frame completes.
                if (!ds.sending) {//发送成功
                    callbacks[0].onSuccess();
                } else {
                    callbacks[0].onComplete();
                }
            }
            // The send queue is cleared on both success and final failure.
            ds.sendQueue.clear();
            return;
        }
    }

    @Override
    public void onFrameFailed(BleException exp) {
        counters[1]++;
        // With a retryLimit of 3, the first three failures of a frame resend it and the fourth
        // gives up, so a frame is tried at most four times. A limit of 0 means no resends.
        if (counters[1] <= BleConfig.getInstance().retryLimit) {
            StringBuilder builder = new StringBuilder();
            builder.append("》（42协议）失败重新发送第");
            builder.append(counters[0] + 1).append("包数据:");
            Log.e("Pure33ProtocolSender", builder.append(strs[counters[0]]).append("，第").append(counters[1]).append("次重新发送").toString());
            StringBuilder log = ds.log;
            StringBuilder builder2 = TextBuilder.create("》（42协议）失败重新发送第");
            builder2.append(counters[0] + 1).append("包数据:");
            log.append(builder2.append(strs[counters[0]]).append("，第").append(counters[1]).append("次重新发送").toString());
            ds.timer.start();
            ds.sendFrame((Frame) toSend.get(counters[0]));
        } else {
            // Only the first callback is notified; any others are ignored.
            if (callbacks != null && callbacks.length > 0) {
                callbacks[0].onFailure(exp);
            }
            ds.sendQueue.clear();
        }
    }
}
