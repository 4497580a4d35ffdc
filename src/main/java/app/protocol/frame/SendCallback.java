/*
 * Drives the rest of a multi-packet send after ProtocolSender writes the first packet. On each
 * success it logs the elapsed time, advances the shared packet index, resets the retry count and
 * writes the next packet, or calls onFrameSent on the CallbackHolder callback after the last one.
 * On failure it resends the same packet through the sender's handler up to the configured retry
 * limit.
 */
package app.protocol.frame;

import android.util.Log;

import java.util.Objects;

import app.ble.connect.BleConnectManager;
import app.ble.connect.BleConfig;
import app.callbacks.StringLogHelper;
import app.frame.CallbackHolder;
import app.monitor.Logger;
import app.ble.client.BleClient;
import ble.SendTaskHolder;
import exception.BleException;
import exception.TransportException;
import app.ble.TextBuilder;

public class SendCallback implements SendTaskHolder.SendListener {
    /**
     * Shared with ProtocolSender: [0] is the index of the packet in flight and [1] the number of
     * retries for it.
     */
    public final int[] counters;
    public final String[] frames;
    public final ProtocolSender sender;

    public SendCallback(ProtocolSender protocolSender, int[] counter, String[] frameDataList) {
        this.sender = protocolSender;
        this.counters = counter;
        this.frames = frameDataList;
    }

    @Override
    public void onSendSuccess() {
        sender.expression.append(TextBuilder.create(",耗时").append(sender.timer.elapsedMillis()).append("毫秒\n").toString());
        Log.e("Pure50ProtocolSender", "," + "耗时" + sender.timer.elapsedMillis() + "毫秒" + "\n");
        counters[0]++;
        counters[1] = 0;
        // 判断是否已经发送完最后一个数据包
        if (counters[0] <= frames.length - 1) {
            // 记录发送结果至表达式缓存区

            StringLogHelper.appendAndLog(new StringBuilder().append("》(50协议)成功发送第")
                    .append(counters[0])
                    .append("包数据:"), frames[counters[0]], "Pure50ProtocolSender");


            sender.expression.append(TextBuilder.create("》(50协议)成功发送第")
                    .append(counters[0])
                    .append("包数据:")
                    .append(frames[counters[0]])
                    .toString());


            // 计算发送所需时间
            sender.timer.start();
            // Success writes straight through BleClient, while retries go through the handler and
            // the profile choice in sendToBle.
            BleClient.getInstance().write(frames[counters[0]]);
        } else {

            Objects.requireNonNull(Logger.getInstance());
            Logger logger = Logger.getInstance();
            sender.expression.toString();
            Objects.requireNonNull(logger);
            Objects.requireNonNull(Logger.getInstance());
            // 告诉前端数据发送完成
            if (CallbackHolder.getInstance().callback != null) {
                CallbackHolder.getInstance().callback.onFrameSent();

            }
        }
    }

    @Override
    public void onSendFailure(BleException exception) {
        // Resends while the count is at most retryLimit, so a limit of 3 allows 3 resends. After
        // that the CallbackHolder callback gets onFrameFailed and nothing more is sent.
        counters[1]++;
        // Every failure, whether resent or not, also reports a TransportException to the
        // connection callback at the end of this method.
        if (counters[1] <= BleConfig.getInstance().retryLimit) {
            // 记录表达式
            StringBuilder msgBuffer = new StringBuilder();
            msgBuffer.append("》（50协议）失败重新发送第");
            msgBuffer.append(counters[0] + 1).append("包数据:");
            Log.e("Pure50ProtocolSender", msgBuffer.append(frames[counters[0]]).append("，").append("第").append(counters[1]).append("次重新发送").toString());
            StringBuilder expressionBuffer = TextBuilder.create("》（50协议）失败重新发送第");
            expressionBuffer.append(counters[0] + 1).append("包数据:");
            this.sender.expression.append(expressionBuffer.
                    append(frames[counters[0]]).
                    append("，").
                    append("第").
                    append(counters[1]).
                    append("次重新发送")
                    .toString());

            sender.timer.start();

            String frame = frames[counters[0]];
            Log.d("Pure50ProtocolSender", ">>发送数据：" + frame);
            // Resends the same packet without advancing counters[0]; the retry count resets only
            // on the next success.
            sender.handler.obtainMessage(0, frame).sendToTarget();
        } else {
            if (CallbackHolder.getInstance().callback != null)
                CallbackHolder.getInstance().callback.onFrameFailed(exception);
        }

        // 通知连接回调通道异常
        if (BleConnectManager.getInstance().connectCallback != null)
            BleConnectManager.getInstance().connectCallback.onError(new TransportException("通道异常：" + exception.getDescription()));
    }
}
