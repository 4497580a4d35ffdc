/*
 * A singleton that sends a command as one or more protocol-4 frames. send() splits opcode plus
 * data into chunks and builds a Frame for each, with seqNo counting down the frames that remain.
 * It then installs a SendTask as the CallbackHolder callback and sends only the first frame;
 * SendTask sends the rest as each frame is reported sent or failed. Every frame is posted to
 * handler, whose callback writes it through BleClient or FrameSender depending on which product
 * profile is registered. The handler must be set before send() is called. log and timer are shared
 * with SendTask.
 */
package protocol4;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

import app.ble.TextBuilder;
import app.frame.CallbackHolder;
import app.product.BitmapTransformer;
import app.product.ProductType;
import app.wx.FrameSender;
import app.ble.connect.BleConfig;
import app.ble.client.BleClient;
import exception.BleException;
import hexutil.HexUtils;
import hexutil.Stopwatch;
import queue.SendQueue;

public class ProtocolSender {
    public static volatile ProtocolSender instance;
    public Handler handler;
    public Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            String str = (String) msg.obj;
            //设置写服务uuid
            String serviceUUID_write = "0000fee7-0000-1000-8000-00805f9b34fb";
            // The write service UUID is set again before every frame is written.
            BleConfig.getInstance().serviceUuid = serviceUUID_write;
            // The Plus42 profile is checked first, so BleClient is used whenever it is present,
            // even if WxPlus33 is registered too.
            if (((Map) BitmapTransformer.getInstance().profiles).get(ProductType.Plus42) != null) {//42协议
                BleClient.getInstance().write(str);
            } else if (((Map) BitmapTransformer.getInstance().profiles).get(ProductType.WxPlus33) != null) {
                FrameSender.getInstance().send(str);
            } else {
                Log.e("Pure33ProtocolSender", "找不到协议兼容器");
            }

            return true;
        }
    };
    public final SendQueue sendQueue = new SendQueue();
    /**
     * send() resets this to false. SendTask reads it at the end to choose between onSuccess and
     * onComplete.
     */
    public boolean sending = false;
    public StringBuilder log = new StringBuilder();
    public Stopwatch timer = new Stopwatch();

    public static ProtocolSender getInstance() {
        if (instance == null) {
            synchronized (ProtocolSender.class) {
                if (instance == null) {
                    instance = new ProtocolSender();
                }
            }
        }
        return instance;
    }

    public final void sendFrame(Frame frame) {
        Log.d("Pure33ProtocolSender", TextBuilder.create("》发送数据帧：").append(frame.toString()).toString());//帧内容log
        String send = frame.getSendFrame();
        Log.d("Pure33ProtocolSender", ">>发送数据：" + send);
        // The write happens on the handler's thread; this method only posts the frame string as
        // message 0.
        handler.obtainMessage(0, send).sendToTarget();
    }

    public void send(String opt, String data, SendCallback... callbacks) {
        // The log is cleared for each send, so it only describes the latest command.
        log.setLength(0);
        Log.e("Pure33ProtocolSender", "send: cmd = " + opt + ",data = " + data);
        String fdata = opt + data;
        // Each chunk becomes the data of one frame.
        String[] parts = HexUtils.splitIntoChunks(fdata, 95);//按95分包
        ArrayList<Frame> frames = new ArrayList<Frame>();

        for (int i = 0; i < parts.length; i++) {
            Frame frame = new Frame(parts[i]);
            // With three chunks, seqNo runs 2, 1, 0 and only the first frame has flag 1, giving
            // control values 0x82, 0x01 and 0x00. A single chunk gets 0x80. Either way the last
            // frame matches the dispatcher's end-of-message test.
            frame.seqNo = parts.length - 1 - i;
            frame.flag = (i == 0) ? 1 : 0;
            frames.add(frame);
        }
        // counters[0] is the index of the current frame and counters[1] is the retry count for it.
        // SendTask shares the array and changes both values.
        final int[] counters = new int[]{0, 0};
        // Replaces whatever callback was installed before, so a new send takes over the completion
        // events from any earlier one.
        CallbackHolder.getInstance().callback = new SendTask(this, counters, frames, callbacks, parts);
        StringBuilder builder = TextBuilder.create("》（42协议）发送第");
        builder.append(counters[0] + 1).append("包数据:");
        Log.e("Pure33ProtocolSender", builder.append(frames.get(counters[0]).getSendFrame()).toString());
        StringBuilder logBuilder = log;
        StringBuilder builder1 = TextBuilder.create("》（42协议）发送第");
        builder1.append(counters[0] + 1).append("包数据:");
        logBuilder.append(builder1.append(frames.get(counters[0]).getSendFrame()).toString());
        sending = false;
        // Started before each frame so that SendTask can log how long the frame took.
        timer.start();
        sendFrame(frames.get(counters[0]));//组装、然后发送一个包的数据
    }

    public interface SendCallback {
        void onSuccess();

        void onFailure(BleException exception);

        void onComplete();
    }
}
