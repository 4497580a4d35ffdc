/*
 * Drives a multi-frame send after its first frame: each acknowledgement moves on to the next
 * frame, and each failure resends the current one up to the configured retry limit. It shares the
 * result array, the frame list and the log with the Pure33Sender that created it, and reports to
 * the first callback only.
 */
package pure33.protocol;

import android.util.Log;

import exception.BleException;


import app.frame.CallbackHolder;

import java.util.List;
import java.util.Objects;

import app.monitor.Logger;

import app.ble.connect.BleConfig;

import app.ble.TextBuilder;

public class SendTask implements CallbackHolder.Callback2 {
    public final int[] result;
    public final List<Double3Frame> frames;
    public final Pure33Sender.SendCallback[] callbacks;
    public final String[] splitProtocol;
    public final Pure33Sender sender;

    public SendTask(Pure33Sender sender, int[] result, List<Double3Frame> frames, Pure33Sender.SendCallback[] callbacks, String[] splitProtocol) {
        this.sender = sender;
        this.result = result;
        this.frames = frames;
        this.callbacks = callbacks;
        this.splitProtocol = splitProtocol;
    }

    @Override//发送完成
    public void onFrameSent() {
        sender.log.append(TextBuilder.create(",耗时").append(sender.timer.elapsedMillis()).append("毫秒\n").toString());
        result[0]++;//发送包数加1
        result[1] = 0;//重发次数清零
        //回复校验通过，还有剩余包数
        if (result[0] <= frames.size() - 1) {
            StringBuilder logBuilder = TextBuilder.create("》（33协议）发送第");
            logBuilder.append(result[0] + 1).append("包数据:");
            sender.log.append(logBuilder.append(frames.get(result[0]).getSendFrame()).toString());
            StringBuilder builder = new StringBuilder();
            builder.append("》（33协议）发送第");
            builder.append(result[0] + 1).append("包数据:");
            Log.e("Pure33ProtocolSender", builder.append(frames.get(result[0]).getSendFrame()).toString());
            sender.timer.start();
            sender.sendFrame(frames.get(result[0]));
        } else //回复包校验通过，没有剩余包数
        {
            // Reached once result[0] passes the last index; with three frames that happens after
            // the third acknowledgement, when it becomes 3.
            Objects.requireNonNull(Logger.getInstance());
            Logger logger = Logger.getInstance();
            Objects.requireNonNull(sender.log);
            Objects.requireNonNull(logger);
            Objects.requireNonNull(Logger.getInstance());

            // callbacks is the varargs array, so it is empty when send received none, and only
            // element 0 is ever called.
            if (callbacks != null && callbacks.length > 0) {//接口不为null
                // busy is reset to false in send, and it decides which outcome is reported.
                if (!sender.busy) {
                    callbacks[0].onSuccess();
                } else {
                    callbacks[0].onFailure();
                }
            }
            sender.frameQueue.clear();
        }
    }

    @Override
    public void onFrameFailed(BleException error) {
        // Resends are allowed while the count stays at or below retryLimit, so a frame gets
        // retryLimit + 1 attempts; with a limit of 3 the fourth failure reports onError.
        result[1]++;
        //未超过最大值，需要重发
        if (result[1] <= BleConfig.getInstance().retryLimit) {
            StringBuilder logBuilder = TextBuilder.create("》（33协议）失败重新发送第");
            logBuilder.append(result[0] + 1).append("包数据:");
            // The log shows the raw chunk from splitProtocol rather than the framed string.
            sender.log.append(logBuilder.append(splitProtocol[result[0]]).append("，第").append(result[1]).append("次重新发送").toString());
            StringBuilder builder = new StringBuilder();
            builder.append("》（33协议）失败重新发送第");
            builder.append(result[0] + 1).append("包数据:");
            Log.e("Pure33ProtocolSender", builder.append(splitProtocol[result[0]]).append("，第").append(result[1]).append("次重新发送").toString());
            sender.timer.start();
            sender.sendFrame(frames.get(result[0]));
        } else//超过最大重发次数，直接失败
        {
            if (callbacks != null && callbacks.length > 0) {
                callbacks[0].onError(error);
            }
            sender.frameQueue.clear();
        }
    }

}
