/*
 * Reassembles incoming BLE packets of the 50 protocol into frames, validates them and hands their
 * data on through an Android Handler. onError receives each raw packet, reads the active product
 * type and routes it to one of three paths: two-byte-length frames, one-byte-length frames, or
 * single-packet frames matched against an expected CTL. Frames pass through ProtocolFrameFactory
 * and checkFrame, then ReceiveBuffer posts what=0 with the joined data, while failures post what=1
 * with a code and lastData. PacketBuffer, lastData, expectedCtl and busy carry state between
 * calls, so packets must reach one instance in order.
 */
package app.protocol.frame;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import java.util.Objects;

import app.ble.connect.ServiceRegistry;
import app.monitor.LogUtils;
import app.monitor.Logger;
import app.product.BitmapTransformer;
import app.product.ProductType;
import app.wx.PacketBuffer;
import app.ble.client.BleClient;
import event.ConnectionListener;
import hexutil.HexUtils;
import protocol2.ProtocolManager;
import app.ble.TextBuilder;

public class ProtocolDispatcher implements ConnectionListener {

    /**
     * Created on the first getInstance call, under the class lock.
     */
    public static ProtocolDispatcher instance = null;

    public static ProtocolDispatcher getInstance() {
        synchronized (ProtocolDispatcher.class) {
            if (instance == null) {
                instance = new ProtocolDispatcher();
            }
        }
        return instance;
    }

    /**
     * First data byte (two hex characters) of the last frame whose CTL starts with 80; sent with
     * every what=1 error message.
     */
    public String lastData = null;

    public PacketBuffer sender = new PacketBuffer();

    /**
     * Set from characters 2 to 4 of an ACK frame's CTL in the single-packet path. A later frame
     * whose CTL equals it completes the message.
     */
    public String expectedCtl = null;

    /**
     * false: 未忙
     * true: 繁忙
     */

    public boolean busy = false;

    @Override
    public boolean isConnected() {
        // Reports the busy flag. It is true from the moment a packet reaches onError until a
        // complete frame with a CTL starting 80 clears it.
        return busy;
    }

    @Override
    public void onError(String rawData) {


        busy = true;
        try {

            BitmapTransformer transformer = BitmapTransformer.getInstance();
            Objects.requireNonNull(ProtocolManager.getInstance().getProtocol());
            ProductType protocolType = transformer.profiles.get(ProductType.WxPlus33).type;
            LogUtils.error("Pure50ProtocolDispatcher", "protocolType " + protocolType);

            // Spaces are stripped so that the offsets below count two characters per byte.
            String data = rawData.replace(" ", "").trim();

            if (ProductType.ProChongQing50 == protocolType) {

                // A packet starting with the start code 50 begins a new frame. Characters 6 to 10
                // hold the two-byte LEN after ST and CTL, so "5080010003..." gives LEN 3.
                if (data.startsWith("50")) {
                    sender.reset();
                    //设置接受数据的总字节量
                    sender.receivedBytes = HexUtils.parseHexInt(data.substring(6, 10));
                    sender.buffer = data;
                    sender.logReceived(data);
                    handleFullFrame();
                } else {
                    sender.packetCount++;
                    sender.logReceived(data);
                    sender.buffer += data;
                    handleFullFrame();
                }

            } else if (ProductType.ProGuangDong50 == protocolType) {


                // Same flow, but LEN is one byte at characters 6 to 8.
                if (data.startsWith("50")) {
                    sender.reset();
                    //设置接受数据的总字节量
                    sender.receivedBytes = HexUtils.parseHexInt(data.substring(6, 8));
                    sender.buffer = data;
                    sender.logReceived(data);
                    handlePartialFrame();
                } else {
                    sender.packetCount++;
                    sender.logReceived(data);
                    sender.buffer += data;
                    handlePartialFrame();
                }
            } else {
                handleSingleFrame(data); //单包协议处理
            }

        } catch (Exception e) {

            // Errors post what=1 with code 255 for an index error, substring failures included,
            // and 161 otherwise.
            e.printStackTrace();
            if (e instanceof IndexOutOfBoundsException) { // 数组越界异常
                this.receiveBuffer.handler.obtainMessage(1, new Pair(255, lastData)).sendToTarget();
            } else {
                this.receiveBuffer.handler.obtainMessage(1, new Pair(161, lastData)).sendToTarget();
            }

        }
    }

    /**
     * 处理整包的时候
     */
    public final void handleFullFrame() {
        // Overhead is 6 bytes (ST 1, CTL 2, LEN 2, BCC 1). With LEN 3 the frame is complete at 9
        // bytes, which is 18 hex characters.
        if (sender.receivedBytes + 6 == sender.buffer.length() / 2) {//确保数据接收完整性
            ProtocolFrame frame = ProtocolFrameFactory.createFrame(sender.buffer);  //工厂类分发

            // ctl here is the value that ProtocolFrame.toString rebuilt during createFrame. A
            // leading 80 means flag bit 1 with the upper sequence bits all zero.
            if (frame.ctl.startsWith("80")) {
                lastData = frame.data.substring(0, 2);

                // 撤销标志位
                busy = false;

                Log.d("Pure50ProtocolDispatcher", TextBuilder.create("<< << 收到整包数据：").append(lastData).append("，数据帧：").append(frame).toString());
                Logger logger = Logger.getInstance();
                // toString会重新计算帧的CTL
                frame.toString();
                Objects.requireNonNull(logger);

                // 校验
                if (!checkFrame(frame, lastData)) {
                    return;
                }

                // isNotAck returns false for any non-null ctl, so each frame's data is posted at
                // once and the buffer is emptied.
                if (frame.isNotAck()) {
                    this.receiveBuffer.appendChunk(frame.data, true);
                } else {
                    this.receiveBuffer.appendChunk(frame.data, false);
                }

            } else {
                // 单包处理
                lastData += frame.data.substring(0, 2);
            }
        }
    }

    /**
     * 处理整包的时候
     */
    public final void handlePartialFrame() {
        // A one-byte LEN gives 5 bytes of overhead, so LEN 3 completes at 8 bytes, which is 16 hex
        // characters.
        if (sender.receivedBytes + 5 == sender.buffer.length() / 2) {//确保数据接收完整性
            ProtocolFrame frame = ProtocolFrameFactory.createFrame(sender.buffer);  //工厂类分发

            if (frame.ctl.startsWith("80")) {
                lastData = frame.data.substring(0, 2);

                // 撤销标志位
                busy = false;

                LogUtils.debug("Pure50ProtocolDispatcher", TextBuilder.create("<< << 收到整包数据：").append(lastData).append("，数据帧：").append(frame).toString());

                // 校验
                if (!checkFrame(frame, lastData)) {
                    return;
                }

                if (frame.isNotAck()) {
                    this.receiveBuffer.appendChunk(frame.data, true);
                } else {
                    this.receiveBuffer.appendChunk(frame.data, false);
                }

            } else {
                // 单包处理
                lastData += frame.data.substring(0, 2);
            }
        }
    }

    /**
     * 处理单包的时候
     */
    public final void handleSingleFrame(String data) {
        ProtocolFrame frame = ProtocolFrameFactory.createFrame(data);
        // A frame whose CTL starts with 80 stores its data and the low byte of its CTL. Any other
        // frame either ends the message or is appended.
        if (frame.ctl.startsWith("80")) {
            // 如果收到ACK，说明前面已经发送过了，记录最新期望的标志位
            expectedCtl = frame.ctl.substring(2, 4);
            sender.buffer = frame.data;
        } else {
            // If no ACK has set expectedCtl yet, this throws NullPointerException and onError
            // reports code 161.
            if (expectedCtl.equals(frame.ctl)) {
                // 撤销标志位
                busy = false;

                // 校验
                if (!checkFrame(frame, lastData)) {
                    return;
                }
                // Posts the data gathered since the ACK, then writes a fixed reply to BLE. The
                // reply is sent only after the frame passes both checks.
                this.receiveBuffer.appendChunk(sender.buffer, frame.isNotAck());
                BleClient.getInstance().write("A0800102F300D0");
            } else {
                sender.buffer += frame.data;
            }
        }
    }


    /**
     * 对接收到的数据帧进行校验
     */
    public final boolean checkFrame(ProtocolFrame frame, String lastData) {
        // 1. 奇偶校验
        boolean oddFlag = frame.getSendFrame().length() % 2 == 0;
        // getSendFrame rebuilds the frame from the parsed fields with a fresh CTL and BCC, so the
        // length test applies to that rebuilt string. This check fails with code 250 and the BCC
        // check with 246.
        if (!oddFlag) {
            Log.e("Pure50ProtocolDispatcher", "奇偶校验不通过");
            Objects.requireNonNull(Logger.getInstance());

            //将数据交给回调处理
            this.receiveBuffer.handler.obtainMessage(1, new Pair(250, lastData)).sendToTarget();

            return false;
        }
        // 2. BCC校验
        boolean bccFlag = frame.verifyBcc();//返回计算的和接受的一不一样
        if (!bccFlag) {
            Log.e("Pure50ProtocolDispatcher", "BCC校验不通过");
            Objects.requireNonNull(Logger.getInstance());

            //将数据交给回调处理
            this.receiveBuffer.handler.obtainMessage(1, new Pair(246, lastData)).sendToTarget();

            return false;
        }
        return true;
    }

    /**
     * ReceiveBuffer is an inner class, so it is created with this dispatcher. Its handler must be
     * assigned before any packet arrives, since every path posts through it.
     */
    public final ReceiveBuffer receiveBuffer = new ReceiveBuffer();

    public class ReceiveBuffer {
        public String buffer = "";

        public Handler handler;

        /**
         * Appends data to the buffer. With flag false the whole accumulated string is posted as
         * what=0 and the buffer is cleared; with flag true it is kept for later chunks.
         */
        public void appendChunk(String data, boolean flag) {
            buffer = TextBuilder.create(buffer).append(data).toString();
            if (!flag) {
                this.handler.obtainMessage(0, buffer).sendToTarget();// 把拼好的数据交给handler
                buffer = "";
            }
        }

        public Handler.Callback handlerCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only what=0 is handled: the payload becomes a type 0 ProtocolDataBean, passed on
                // together with the ProtocolSender singleton. what=1 error messages are consumed
                // with no action here.
                if (msg.what == 0) {
                    Log.e("Pure50ProtocolDispatcher", "111111111111111111111111111111");
                    String data = (String) msg.obj;
                    ServiceRegistry.getInstance().dataHelper.handle(new ProtocolDataBean(data, 0), ProtocolSender.getInstance());
                }
                return true;
            }
        };
    }
}
