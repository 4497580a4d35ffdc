/*
 * Builds outgoing 50-protocol messages and starts sending them over BLE as packets of up to 20
 * bytes. sendCommand splits the hex payload into chunks and wraps each in a ProtocolFrame with a
 * flag and sequence. It then joins the encoded frames, cuts them into 20-byte packets, installs a
 * SendCallback and writes the first packet; the callback writes the rest as each send succeeds.
 * The callback shares the counters array and this instance's expression log, timer and handler.
 * handlerCallback serves retries posted to that handler by routing each packet through sendToBle.
 */
package app.protocol.frame;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Objects;

import app.ble.connect.BleConfig;
import app.callbacks.StringLogHelper;
import app.monitor.LogUtils;
import app.product.BitmapTransformer;
import app.product.ProductType;
import app.wx.FrameSender;
import app.ble.client.BleClient;
import ble.SendTaskHolder;
import hexutil.HexUtils;
import hexutil.Stopwatch;
import protocol2.ProtocolManager;
import queue.SendQueue;
import app.ble.TextBuilder;

public class ProtocolSender {
    /**
     * Created on the first getInstance call, under the class lock.
     */
    public static ProtocolSender instance = null;

    public static ProtocolSender getInstance() {
        synchronized (ProtocolSender.class) {
            if (instance == null) {
                instance = new ProtocolSender();
            }
        }
        return instance;
    }


    /**
     * Must be set before any send fails, because retries are posted through it.
     */
    public Handler handler;

    /**
     * 用于记录发送与处理结果
     */
    public StringBuilder expression;

    /**
     * 用于记录发送(发送时间)
     */
    public Stopwatch timer;

    public ProtocolSender() {
        new SendQueue();
        expression = new StringBuilder();
        timer = new Stopwatch();
    }


    /**
     * 将数据帧进行拼接调用
     */
    public void sendCommand(String func, String func2, FrameItem... frameItems) {

        BitmapTransformer transformer = BitmapTransformer.getInstance();
        Objects.requireNonNull(ProtocolManager.getInstance().getProtocol());
        ProductType protocolType = transformer.profiles.get(ProductType.WxPlus33).type;
        LogUtils.error("Pure50ProtocolSender", "protocolType " + protocolType);

        expression.setLength(0); // 清空表达式缓存区

        StringLogHelper.appendAndLog(new StringBuilder().append("send: cmd = ").append(func).append(",data = "), func2, "Pure50ProtocolSender");

        // 第1步：将数据分割转换为多个数据帧
        int frameLength = 95;
        // The chunk size passed to splitIntoChunks is 15 for Proshanxi50 and 95 otherwise.
        if (ProductType.Proshanxi50 == protocolType) {
            frameLength = 15;
        }


        String[] frameDataList = HexUtils.splitIntoChunks(func + func2, frameLength);

        ArrayList list = new ArrayList();

        for (int i = 0; i < frameDataList.length; i++) {//转为真正的发送帧
            ProtocolFrame frame = new ProtocolFrame(frameDataList[i]);
            // The first frame carries the total frame count as its sequence and later frames their
            // 1-based index, so three chunks give sequences 3, 2, 3 with flags 1, 0, 0.
            if (i == 0) {
                //设置长度映射
                frame.sequence = frameDataList.length;
            } else {
                frame.sequence = i + 1;
            }
            // 首帧flag为1，其余为0
            frame.flag = i == 0 ? 1 : 0;
            list.add(frame);
        }

        String frameData = "";
        for (int i = 0; i < list.size(); i++) {
            String sendFrame = ((ProtocolFrame) list.get(i)).getSendFrame();
            // If any frame cannot be encoded, the method returns before anything is written or the
            // listener is replaced.
            if (sendFrame == null) {
                return;
            }
            frameData = TextBuilder.create(frameData).append(sendFrame).toString();
        }

        String[] strs;

        // 按每包20字节拆分
        if ((frameData.length() / 2) <= 20) {
            strs = new String[]{frameData};
        } else {
            // Splits into packets of 40 hex characters: 45 bytes give ceil(45/20) = 3 packets of
            // 20, 20 and 5 bytes.
            int packetCount = (int) Math.ceil(((double) (frameData.length() / 2)) * 1.0d / 20);
            strs = new String[packetCount];

            for (int i = 0; i < packetCount; i++) {
                int start = i * 20 * 2;
                int end = ((i + 1) * 20) * 2;

                if (end <= frameData.length()) {
                    strs[i] = frameData.substring(start, end);
                } else {
                    strs[i] = frameData.substring(start, frameData.length());
                }
            }
        }


        // Index 0 is the current packet and index 1 the retry count. SendCallback updates both
        // through this shared array, and it is installed as the listener before the first write so
        // it receives that write's result.
        int[] counters = new int[]{0, 0};

        // 将任务放入 SendTaskHolder 中，当上次的指令发送完毕后，会自动执行下一条
        SendTaskHolder.getInstance().listener = new SendCallback(this, counters, strs);

        StringBuilder builder = new StringBuilder("》(50协议)发送第");
        builder.append(counters[0] + 1).append("包数据:");
        StringLogHelper.appendAndLog(builder, strs[counters[0]], "Pure50ProtocolSender");

        StringBuilder logBuilder = new StringBuilder("》(50协议)发送第");
        logBuilder.append(counters[0] + 1).append("包数据:");
        this.expression.append(logBuilder.append(strs[counters[0]]).toString());

        // 计算发送所需时间
        timer.start();

        // Only the first packet is written here; SendCallback.onSendSuccess writes each later one.
        BleClient.getInstance().write(strs[counters[0]]);
    }


    public Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String s = (String) msg.obj;
            sendToBle(s);
            return true;
        }
    };

    private void sendToBle(String data) {

        // Sets the BLE service UUID on the shared config before every send, then picks the writer
        // by product profile: BleClient for Plus42, FrameSender for WxPlus33, or only an error log
        // if neither profile exists.
        BleConfig.getInstance().serviceUuid = "0000fee7-0000-1000-8000-00805f9b34fb";

        BitmapTransformer devDescriptor = BitmapTransformer.getInstance();
        if (null != devDescriptor.profiles.get(ProductType.Plus42)) {

            BleClient.getInstance().write(data);

        } else if (null != BitmapTransformer.getInstance().profiles.get(ProductType.WxPlus33)) {

            FrameSender.getInstance().send(data);

        } else {
            Log.e("Pure50ProtocolSender", "找不到协议兼容器");
        }

    }


    public interface FrameItem {

    }
}
