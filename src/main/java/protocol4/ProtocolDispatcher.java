/*
 * A singleton that receives raw hex chunks through the ConnectionListener onError callback and
 * rebuilds frames in a PacketBuffer. Once the buffered byte count matches the header, it parses a
 * Frame and checks parity and BCC. Data is then accumulated in ResponseHolder.received until a
 * last-packet control byte arrives, and the whole payload is posted to holder.handler as message
 * 0. That handler's callback forwards the payload to ServiceRegistry's callbackHelper together
 * with the ProtocolSender singleton. Parse and check failures are posted as message 1 with a code
 * paired with pendingData. busy is true from the first chunk until a complete frame has been
 * parsed.
 */
package protocol4;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import app.ble.TextBuilder;
import app.ble.connect.ServiceRegistry;
import app.monitor.Logger;
import app.protocol.frame.ProtocolDataBean;
import app.wx.PacketBuffer;
import event.ConnectionListener;
import hexutil.HexUtils;

public class ProtocolDispatcher implements ConnectionListener {
    public static volatile ProtocolDispatcher instance;
    /**
     * Holds the handler used for posting and the payload collected across the frames of one
     * message.
     */
    public final ResponseHolder holder = new ResponseHolder();
    /**
     * Set on every incoming chunk and cleared only when a complete frame with a one-byte control
     * field is parsed. isConnected reports it.
     */
    public boolean busy = false;
    /**
     * The first data byte of the latest frame as hex. It is sent along with every error code.
     */
    public String pendingData = null;
    public PacketBuffer buffer = new PacketBuffer();

    /**
     * Double-checked locking. The volatile field makes sure other threads never see a partly built
     * instance.
     */
    public static ProtocolDispatcher getInstance() {
        if (instance == null) {
            synchronized (ProtocolDispatcher.class) {
                if (instance == null) {
                    instance = new ProtocolDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isConnected() {
        // Reports busy, which is set while incoming data is parsed and cleared once a complete
        // frame arrives.
        return busy;
    }

    @Override
    public void onError(String message) {
        busy = true;
        try {
            // Normalises the chunk to lower case without spaces, so the "42" start test and the
            // hex parsing see one format.
            message = message.toLowerCase().replace(" ", "").trim();
            // A chunk starting with 42 opens a new frame. The buffer is reset and the declared
            // data length is read from the third byte: for "428003..." the length is 0x03, which
            // is 3.
            if (message.startsWith("42")) {
                buffer.reset();
                String len = message.substring(4, 6);
                // Holds only the declared data length. parseFrames adds the four header and
                // checksum bytes.
                buffer.receivedBytes = HexUtils.parseHexInt(len);
                buffer.buffer = message;
                buffer.logReceived(message);
                parseFrames();
            } else {
                // Any other chunk is treated as a continuation and appended to the current frame.
                buffer.packetCount++;
                buffer.logReceived(message);
                buffer.buffer += message;
                parseFrames();
            }
        } catch (Exception e) {
            e.printStackTrace();
            //解析出错时，以错误码返回当前数据
            if (e instanceof IndexOutOfBoundsException) {
                // A chunk too short for the substrings, or a frame with empty data, ends up here
                // as 0xFF. Other exceptions, such as bad hex, are reported as 0xA1.
                holder.handler.obtainMessage(1, new Pair<>(0xFF, pendingData)).sendToTarget();

            } else {
                holder.handler.obtainMessage(1, new Pair<>(0xA1, pendingData)).sendToTarget();

            }
        }
    }

    public final void parseFrames() {
        //自己对比计算的总长度，是否和接收到的总长度一样
        int x = buffer.receivedBytes + 4;
        // The expected total is data length + 4 bytes (start, ctl, length, bcc). For a length of 3
        // that is 7 bytes, or 14 hex characters. Until the buffer holds exactly that, nothing is
        // parsed. A buffer that overshoots never matches, and only the next chunk starting with 42
        // resets it.
        int y = buffer.buffer.length() / 2;
        boolean doNext = x == y;

        if (doNext) {
            String str = buffer.buffer;
            Frame frame = new Frame();
            // Splits off the start, control and length bytes. The data and BCC are then cut by
            // offset.
            String[] arr = HexUtils.splitByLengths(str, 1, 1, 1);
            frame.start = arr[0];
            frame.ctl = arr[1];
            // The flag is the top bit of the control byte and seqNo is the low seven bits. For
            // example, 82 gives flag 1 and seqNo 2.
            frame.flag = Integer.parseInt(HexUtils.hexToBinary(frame.ctl.substring(0, 1)).substring(0, 1));
            frame.seqNo = Integer.parseInt(HexUtils.hexByteToBinary8(frame.ctl).substring(1), 2);
            int datalen = HexUtils.hexToInt(arr[2]);
            frame.length = datalen;
            // Data starts at hex offset 6 and is followed directly by the two-character BCC.
            frame.data = str.substring(6, 6 + datalen * 2);
            int bcclen = 6 + datalen * 2;
            frame.bcc = str.substring(bcclen, bcclen + 2);

            Log.d("LogUtil", TextBuilder.create("createFrame :").append(frame.toString()).toString());

            //控制位为一个字节时处理收到的每一帧数据
            if (frame.ctl.length() == 2) {
                // Only the first data byte is kept for error reporting. Empty data throws here and
                // is reported as 0xFF.
                pendingData = frame.data.substring(0, 2);
                // Cleared before validation, so a frame that fails the checks below still ends the
                // busy state.
                busy = false;
                Log.d("Pure42ProtocolDispatche", TextBuilder.create("<< << 收到整包数据：").append(pendingData).append("，数据帧：").append(frame).toString());
                Logger.getInstance();
                frame.toString();

                //数据校验
                boolean validate = true;
                //奇偶校验
                boolean yiouyan = (frame.getSendFrame().length() % 2 == 0);
                // The frame is rebuilt through getSendFrame and the parity check passes when the
                // total hex length is even. The earlier toString calls have already replaced ctl
                // with a value recomputed from flag and seqNo.
                if (!yiouyan) {
                    validate = false;
                    Log.e("Pure42ProtocolDispatche", "奇偶校验不通过");
                    Logger.getInstance();
                    holder.handler.obtainMessage(1, new Pair<>(0xFA, pendingData)).sendToTarget();
                }

                //异或校验
                boolean yihuo = false;
                // Skipped when parity failed, so each frame posts at most one error.
                if (validate) {
                    String str1 = "";
                    str1 = TextBuilder.create(str1).append(frame.ctl).toString();
                    str1 = TextBuilder.create(str1).append(HexUtils.toHexWithWidth(frame.length, 1)).toString();
                    str1 = TextBuilder.create(str1).append(frame.data).toString();
                    String yihuo1 = HexUtils.xorChecksum(str1);//帧算的异或值
                    String yihuo2 = frame.bcc;//帧的异或值

                    Log.d("Pure50Frame", "yihuo1 = " + yihuo1);
                    Log.d("Pure50Frame", "yihuo2 = " + yihuo2);
                    // The recomputed XOR over ctl, length and data is compared case-insensitively
                    // with the received BCC. A mismatch posts 0xF6.
                    yihuo = yihuo1.equalsIgnoreCase(yihuo2);
                    if (!yihuo) {
                        validate = false;
                        Log.e("Pure42ProtocolDispatche", "BCC校验不通过");
                        Logger.getInstance();
                        holder.handler.obtainMessage(1, new Pair<>(0xF6, pendingData)).sendToTarget();
                    }
                }


                if (validate) {
                    // A control byte of 80 or 00 means seqNo 0, that is, no packets remain. Any
                    // other value means more frames follow. For example, frames with 81 and then
                    // 00 are joined and posted after the second one.
                    boolean needMore = !frame.ctl.equalsIgnoreCase("80") && !frame.ctl.equalsIgnoreCase("00");
                    String received = holder.received = new StringBuilder().append(holder.received).append(frame.data).toString();
                    if (!needMore) {
                        // Posts the full payload and resets the accumulator for the next message.
                        holder.handler.obtainMessage(0, received).sendToTarget();
                        holder.received = "";
                    }
                }
            } else {
                pendingData += frame.data.substring(0, 2);
            }
        }
    }

    public class ResponseHolder {
        public Handler handler;
        public String received = "";
        public Handler.Callback callback = new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Only message 0 is forwarded. Error messages with what 1 are consumed here
                // without further action.
                if (msg.what == 0) {//收到了完整的数据，向外分发
                    String data = (String) msg.obj;
                    // The payload is tagged with protocol type 4, and the sender singleton is
                    // passed with it.
                    ServiceRegistry.getInstance().callbackHelper.handle(new ProtocolDataBean(data, 4), ProtocolSender.getInstance());
                }
                return true;
            }
        };
    }
}
