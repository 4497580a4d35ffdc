/*
 * Receives complete response strings from the link layer, checks each one as a frame and joins the
 * data of multi-frame replies. A frame is parsed, passed through verifyFrame, and its data is
 * added to the assembler's payload. A frame whose control reads "80" or "00" ends the message,
 * which is posted as message 0 and handed to the registry's deviceHelper together with the
 * Pure33Sender instance. Failures clear the payload and post message 1 with a pair of an error
 * code and the frame's first data byte. The assembler's handler must be non-null before any frame
 * arrives, since every path posts to it.
 */
package pure33.protocol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import app.protocol.frame.ProtocolDataBean;


import event.ConnectionListener;

import hexutil.HexUtils;

import java.util.Objects;

import app.monitor.Logger;

import app.photo.CoroutineUtilsKt;

import app.ble.connect.ServiceRegistry;

import app.ble.TextBuilder;

public class Pure33Dispatcher implements ConnectionListener {
    public static volatile Pure33Dispatcher instance;
    public final MessageAssembler assembler = new MessageAssembler();

    public boolean busy = false;

    /**
     * Double-checked locking on the volatile field creates one shared dispatcher.
     */
    public static Pure33Dispatcher getInstance() {
        if (instance == null) {
            synchronized (Pure33Dispatcher.class) {
                if (instance == null) {
                    instance = new Pure33Dispatcher();
                }
            }
        }
        return instance;
    }


    @Override
    public boolean isConnected() {
        return busy;
    }

    @Override
    public void onError(String data) {
        Double3Frame double3Frame = null;
        String mCode = null;
        // busy stays true after a frame that cannot be parsed or has fewer than two data
        // characters, and isConnected reports it.
        busy = true;
        try {
            double3Frame = CoroutineUtilsKt.parseResponseFrame(data);
            mCode = double3Frame.data.substring(0, 2);
            busy = false;
            String receivedControl = double3Frame.control;
            String receivedBcc = double3Frame.bcc;
            Log.d("Pure33ProtocolDispatche", "<< << 收到整包数据：" + data + "，数据帧：" + double3Frame);
            Logger logger = Logger.getInstance();
            double3Frame.toString();
            Objects.requireNonNull(logger);
            // The string concatenation above and the toString call both recompute control and bcc,
            // so the received values are put back for verifyFrame.
            double3Frame.control = receivedControl;
            double3Frame.bcc = receivedBcc;
            if (!verifyFrame(double3Frame, mCode)) return;
            // 控制字为80或00时为最后一包，整包数据交给处理器
            boolean hasMore = !double3Frame.control.equalsIgnoreCase("80") && !double3Frame.control.equalsIgnoreCase("00");
            // Chunks accumulate across calls and are cleared only after a last frame. A frame
            // rejected mid-sequence ends its message too: verifyFrame and the catch clear payload.
            String payload = assembler.payload = assembler.payload + double3Frame.data;
            if (!hasMore) {
                assembler.handler.obtainMessage(0, payload).sendToTarget();
                assembler.payload = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            assembler.payload = "";
            if (e instanceof IndexOutOfBoundsException) {
                // 255 is used for index errors, such as data shorter than two characters (mCode is
                // then null), and 161 for any other exception.
                Pair<Integer, String> pair = new Pair<>(255, mCode);
                assembler.handler.obtainMessage(1, pair).sendToTarget();
            } else {
                Pair<Integer, String> pair = new Pair<>(161, mCode);
                assembler.handler.obtainMessage(1, pair).sendToTarget();
            }
        }
    }

    /**
     * getSendFrame rebuilds the frame and stores a recomputed control in frame.control, so the BCC
     * check and the last-frame test in onError use that value while bcc stays as received. When
     * length and data disagree it returns null, and the resulting exception reaches onError's
     * catch as 161.
     */
    public final boolean verifyFrame(Double3Frame frame, String mCode) {
        //is odd
        if (!(frame.getSendFrame().length() % 2 == 0)) {
            Log.e("Pure33ProtocolDispatche", "奇偶校验不通过");
            Logger.getInstance().getClass();
            assembler.payload = "";
            Pair<Integer, String> pair = new Pair<>(250, mCode);
            assembler.handler.obtainMessage(1, pair).sendToTarget();
            return false;
        }

        StringBuilder builder1 = TextBuilder.create(TextBuilder.create("").append(frame.control).toString());
        String bcc1 = HexUtils.xorChecksum(TextBuilder.create(builder1.append(HexUtils.toHexWithWidth(frame.length, 1)).toString()).append(frame.data).toString());
        String bcc2 = frame.bcc;
        Log.d("Double3Frame", "yihuo1 = " + bcc1);
        Log.d("Double3Frame", "yihuo2 = " + bcc2);
        if (!bcc1.equalsIgnoreCase(bcc2)) {
            Log.e("Pure33ProtocolDispatche", "BCC校验不通过");
            Logger.getInstance().getClass();
            assembler.payload = "";
            Pair<Integer, String> pair = new Pair<>(246, mCode);
            assembler.handler.obtainMessage(1, pair).sendToTarget();
            return false;
        }
        return true;
    }

    public class MessageAssembler {
        public Handler handler;
        public String payload = "";

        public Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Only message 0 is acted on; error messages with what 1 are consumed here with no
                // further action.
                if (message.what == 0) {
                    String data = (String) message.obj;
                    ProtocolDataBean protocolDataBean = new ProtocolDataBean(data, 1);
                    ServiceRegistry.getInstance().deviceHelper.handle(protocolDataBean, Pure33Sender.getInstance());
                }
                return true;
            }
        };
    }
}
