/*
 * Sends a command and its data over BLE as one or more Pure33Frames. send() splits the hex into
 * 48-byte chunks and numbers the frames, registers a FrameSendCallback in CallbackHolder and sends
 * the first frame. That callback sends the rest one by one as write results come in. Each frame is
 * posted as a hex string to sendHandler, whose callback picks the BleClient or FrameSender channel
 * from the protocol type configured for WxPlus33. log, timer, sending and sendQueue are shared
 * with FrameSendCallback.
 */
package protocol3;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.ble.TextBuilder;
import app.frame.CallbackHolder;
import app.monitor.LogUtils;
import app.product.BitmapTransformer;
import app.product.DeviceProfile;
import app.product.ProductType;
import app.wx.FrameSender;
import queue.SendQueue;
import hexutil.HexUtils;
import hexutil.Stopwatch;
import exception.BleException;
import app.ble.client.BleClient;
import protocol2.ProtocolManager;

/**
 * 纯三代协议数据发送处理类
 */
public class ProtocolSender {
    public static volatile ProtocolSender instance;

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

    /**
     * If no handler has been assigned, sendFrame posts nothing and no write result will arrive for
     * that frame.
     */
    public Handler sendHandler;

    public Handler.Callback sendCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            String sendFrameData = (String) msg.obj;

            BitmapTransformer bitmapTransformer = BitmapTransformer.getInstance();
            Objects.requireNonNull(ProtocolManager.getInstance().getProtocol());
            ProductType productType = ProductType.WxPlus33;
            ProductType protocolType = ((DeviceProfile) ((Map) bitmapTransformer.profiles).get(productType)).type;
            LogUtils.debug("Pure33ProtocolSender", "protocolType = " + protocolType);

            LogUtils.debug("Pure33ProtocolSender", "sendFrameData = " + sendFrameData);

            // 按协议类型选择发送通道
            if (ProductType.ProShangHai33 == protocolType) {
                BleClient.getInstance().write(sendFrameData);
            } else if (productType == protocolType) {
                FrameSender.getInstance().send(sendFrameData);
            } else {
                LogUtils.error("Pure33ProtocolSender", "unknown protocolType: " + protocolType);
            }

            return true;
        }
    };


    public final SendQueue sendQueue = new SendQueue();
    /**
     * Cleared at the start of each send. FrameSendCallback reads it to choose between onSuccess
     * and onFinish.
     */
    public boolean sending = false ;
    /**
     * Cleared by each send() and then filled with one line per frame and its timing.
     */
    public StringBuilder log = new StringBuilder();

    public Stopwatch timer = new Stopwatch();

    public final void sendFrame(Pure33Frame frame){
        LogUtils.debug("Pure33ProtocolSender", TextBuilder.create("》发送数据帧：").append(frame.toString()).toString());
        String sendFrame = frame.getSendFrame();
        LogUtils.debug("Pure33ProtocolSender", ">>发送数据：" + sendFrame);
        if (sendHandler != null) {
            sendHandler.obtainMessage(0, sendFrame).sendToTarget();
        }
    }
    /**
     * 协议发送
     *
     * @param frameChunk   命令
     * @param data         数据
     * @param frameSegment 发送结果回调
     */
    public void send(String frameChunk, String data, final SendListener... frameSegment) {
        int i = 0;
        log.setLength(0);

        Log.e("Pure33ProtocolSender", "send: cmd = " + frameChunk + ",data = " + data);
        data = frameChunk + data;
        // A chunk is 96 hex characters, or 48 bytes, and the command is put at the front of the
        // data before splitting.
        String[] messages = HexUtils.splitIntoChunks(data,96);


        List<Pure33Frame> frames = new ArrayList<>();
        while (i < messages.length){
            Pure33Frame frame = new Pure33Frame(messages[i]);
            // The order counts down to 0 on the last frame, and only the first frame sets flag 1.
            // For example, three chunks give codes 2, 1, 0 and control bytes "82", "01", "00"; a
            // single chunk gives "80".
            frame.code = messages.length-1-i;
            frame.flag = i==0?1:0;
            frames.add(frame);
            i++;
        }
        // Current frame index and retry count. The array is shared by reference with
        // FrameSendCallback.
        final int[] index = {0, 0};

        // The callback is registered before the first frame goes out so that its write result
        // finds it. A send started before this one finishes replaces the earlier callback.
        CallbackHolder.getInstance().callback  = new FrameSendCallback(this,
                index,
                frames,
                frameSegment,
                messages);

        StringBuilder builder = TextBuilder.create("》（33协议）发送第");
        builder.append(index[0] + 1).append("包数据:");
        LogUtils.error("Pure33ProtocolSender", builder.append(frames.get(index[0]).getSendFrame()).toString());
        StringBuilder builder1 = TextBuilder.create("》（33协议）发送第");
        builder1.append(index[0] + 1).append("包数据:");
        log.append(builder1.append(frames.get(index[0]).getSendFrame()).toString());

        sending = false;
        timer.start();
        sendFrame(frames.get(index[0]));

    }


    /**
     * Only the first listener passed to send() is ever notified.
     */
    public static interface SendListener {
        void onSuccess();

        void onFailure(BleException exception);

        void onFinish();
    }
}
