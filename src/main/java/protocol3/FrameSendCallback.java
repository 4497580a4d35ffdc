/*
 * Receives the write results of one multi-frame send built by ProtocolSender.send. It shares a
 * two-element index array with that call: element 0 is the frame being sent, and element 1 counts
 * retries of that frame. A success moves on to the next frame, and a failure resends the same
 * frame until the configured retry limit is passed. Once all frames are sent or the retries run
 * out, it notifies only the first listener and moves the sender's queue forward.
 */
package protocol3;

import java.util.List;
import java.util.Objects;

import app.ble.TextBuilder;
import app.ble.connect.BleConfig;
import app.frame.CallbackHolder;
import app.monitor.LogUtils;
import app.monitor.Logger;
import exception.BleException;

/**
 * Drives one multi-frame send: onFrameSent means the current frame went out and moves on to the
 * next, while onFrameFailed means it failed and resends it.
 */
public class FrameSendCallback implements CallbackHolder.Callback2 {
    /**
     * indexes[0] is the current frame position, and indexes[1] counts retries for that frame. The
     * array is the one created in send(), so both sides see the same values.
     */
    public final  int[] indexes;
    public final List frames;
    public final  ProtocolSender.SendListener[] listeners;
    public final  ProtocolSender sender;
    /**
     * Raw chunk strings, which are used only in the retry log lines.
     */
    public final String[] frameStrings;

    public FrameSendCallback(ProtocolSender sender,
                             int[] indexes,
                             List frames,
                             ProtocolSender.SendListener[] listeners,
                             String[] messages) {
        this.sender = sender;
        this.indexes = indexes;
        this.frames = frames;
        this.listeners = listeners;
        this.frameStrings = messages;
    }

    @Override
    public void onFrameSent() {
        sender.log.append(TextBuilder.create(",耗时").append(sender.timer.elapsedMillis()).append("毫秒\n").toString());
        // 发送成功,重置变量
        indexes[0]++;
        // The retry count is reset so that each frame gets its own full retry budget.
        indexes[1] = 0;

        // Frames remain while the incremented index is still a valid position. For example, with 3
        // frames, index 2 sends the last one and index 3 finishes.
        if (indexes[0] <= frames.size() - 1) {
            StringBuilder builder1 = new StringBuilder();
            builder1.append("》（33协议）发送第");
            builder1.append(indexes[0] + 1).append("包数据:");
            LogUtils.error("Pure33ProtocolSender", builder1.append(((Pure33Frame) frames.get(indexes[0])).getSendFrame()).toString());
            StringBuilder builder3 = TextBuilder.create("》（33协议）发送第");
            builder3.append(indexes[0] + 1).append("包数据:");
            sender.log.append(builder3.append(((Pure33Frame) frames.get(indexes[0])).getSendFrame()).toString());
            sender.timer.start();
            sender.sendFrame((Pure33Frame) frames.get(indexes[0]));
        } else {
            Objects.requireNonNull(Logger.getInstance());
            Logger logger = Logger.getInstance();
            Objects.requireNonNull(sender.log);
            Objects.requireNonNull(logger);
            Objects.requireNonNull(Logger.getInstance());
            if (listeners != null && listeners.length > 0) {
                // The sending flag chooses between onSuccess and onFinish. send() clears it before
                // starting, so onSuccess is called unless something sets it during the send.
                if (!sender.sending) {
                    listeners[0].onSuccess();
                } else {
                    listeners[0].onFinish();
                }
            }


            // The queue is advanced only after the whole send has finished, which lets the next
            // queued send begin.
            sender.sendQueue.next();
        }
    }

    @Override
    public void onFrameFailed(BleException res) {
        indexes[1]++;
        // 发送失败,重发
        int retryLimit = BleConfig.getInstance().retryLimit;
        // With a limit of 3, failures 1 to 3 each resend the frame, and the fourth failure reports
        // onFailure.
        if (indexes[1] <= retryLimit) {
            StringBuilder builder = new StringBuilder();
            builder.append("》（33协议）失败重新发送第");
            builder.append(indexes[0] + 1).append("包数据:");
            LogUtils.error("Pure33ProtocolSender", builder.append(frameStrings[indexes[0]]).append("，第").append(indexes[1])
                    .append("次重新发送").toString());
            StringBuilder builder2 = TextBuilder.create("》（33协议）失败重新发送第");
            builder2.append(indexes[0] + 1).append("包数据:");
            sender.log.append(builder2.append(frameStrings[indexes[0]]).append("，第").append(indexes[1])
                    .append("次重新发送").toString());

            sender.timer.start();
            sender.sendFrame((Pure33Frame) frames.get(indexes[0]));

        } else {
            if (listeners != null && listeners.length > 0) {
                listeners[0].onFailure(res);
            }


            sender.sendQueue.next();
        }
    }
}
