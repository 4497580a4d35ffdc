/*
 * Receives complete protocol-3 packets as hex strings, parses them with FrameParser and checks
 * length parity and the checksum. It joins the data of consecutive frames until a final frame
 * arrives. The joined payload is posted as message 0 to receiveState.handler, whose callback hands
 * it to the registered gatt helper together with ProtocolSender for replies. Parse or check
 * failures post message 1 with an error code and the serial number. The handler has to be created
 * with receiveState.callback before packets arrive.
 */
package protocol3;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import java.util.Map;
import java.util.Objects;

import app.ble.TextBuilder;
import app.ble.connect.ServiceRegistry;
import app.monitor.LogUtils;
import app.monitor.Logger;
import app.product.BitmapTransformer;
import app.product.DeviceProfile;
import app.product.ProductType;
import app.protocol.frame.ProtocolDataBean;
import crc.Crc8;
import event.ConnectionListener;
import hexutil.HexUtils;
import protocol2.ProtocolManager;

/**
 * 纯三代协议数据接收处理类
 */
public class ProtocolReceiver implements ConnectionListener {
    public static volatile ProtocolReceiver instance;

    public static ProtocolReceiver getInstance() {
        if (instance == null) {
            synchronized (ProtocolReceiver.class) {
                if (instance == null) {
                    instance = new ProtocolReceiver();
                }
            }
        }
        return instance;
    }

    /**
     * True only while a packet is being parsed; isConnected reports this flag.
     */
    public boolean busy = false;

    @Override
    public boolean isConnected() {
        return busy;
    }

    @Override
    public void onError(String data) {
        busy = true;//繁忙
        String serialNumber = null;
        try {
            Pure33Frame frame = FrameParser.parse(data);
            // The first data byte is kept so that error messages can name it. It stays null if
            // parsing fails before this point.
            serialNumber = frame.data.substring(0, 2);
            busy = false;
            //解析成功
            LogUtils.debug("Pure33ProtocolDispatche", "<< << 收到整包数据：" + data
                    + "，数据帧：" + frame);
            Logger logger = Logger.getInstance();
            // toString recomputes ctl on this frame before checkFrame reads it.
            frame.toString();
            Objects.requireNonNull(logger);
            if (!checkFrame(frame, serialNumber)) return;
            ReceiveState state = receiveState;
            String frameData = frame.data;
            // 控制字既不是80也不是00时，还有后续帧
            boolean hasMore = frame.ctl.equalsIgnoreCase("80") ? false : !frame.ctl.equalsIgnoreCase("00");
            // Data is appended to the shared buffer, which is cleared only after a final frame, so
            // a frame that fails its check is left out while the earlier frames stay buffered.
            String buffered = state.buffer = state.buffer + frameData;
            if (!hasMore) {
                // The whole reassembled payload is posted, and the buffer is emptied for the next
                // message.
                state.handler.obtainMessage(0, buffered).sendToTarget();
                state.buffer = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            //数组越界异常
            if (e instanceof IndexOutOfBoundsException) {
                // Message 1 carries 0xff for an index error, a short string's included, and
                // 0xa1 for any other exception.
                receiveState.handler.obtainMessage(1, new Pair<>(0xff, serialNumber)).sendToTarget();
            } else {
                receiveState.handler.obtainMessage(1, new Pair<>(0xa1, serialNumber)).sendToTarget();
            }
        }
    }

       /**
     * 校验数据帧
     */
    public final boolean checkFrame(Pure33Frame frame, String serialNumber) {
        // getSendFrame rebuilds the frame from its parsed fields, so this checks that the rebuilt
        // hex string has an even number of characters, and otherwise reports 0xfa.
        if (frame.getSendFrame().length() % 2 != 0) {
            LogUtils.error("Pure33ProtocolDispatche", "奇偶校验不通过");
            Objects.requireNonNull(Logger.getInstance());
            receiveState.handler.obtainMessage(1, new Pair<>(0xfa, serialNumber)).sendToTarget();
            return false;
        }

        BitmapTransformer bitmapTransformer = BitmapTransformer.getInstance();
        Objects.requireNonNull(ProtocolManager.getInstance().getProtocol());
        ProductType productType = ProductType.WxPlus33;
        ProductType protocolType = ((DeviceProfile) ((Map) bitmapTransformer.profiles).get(productType)).type;
        LogUtils.debug("Pure33ProtocolDispatche", "protocolType = " + protocolType);
        // CRC8 covers everything from the start flag through the data. The XOR check below starts
        // at the sequence number and leaves out the start flag. Both are compared against the
        // checksum byte received, and a mismatch in either reports 0xf6.
        if (ProductType.ProShangHai33 == protocolType) {
            StringBuilder crcData = TextBuilder.create(
                    TextBuilder.create(TextBuilder.create(frame.st).append(frame.sn).toString()).append(frame.ctl).toString());
            String crc1 = Crc8.calculate(TextBuilder.create(crcData.append(HexUtils.toHexWithWidth(frame.len, 1)).toString()).append(frame.data).toString());
            String crc2 = frame.crc8;
            LogUtils.debug("Double3Frame", "crc81 = " + crc1);
            LogUtils.debug("Double3Frame", "crc82 = " + crc2);

            //CRC校验
            if (!crc1.equals(crc2)) {
                LogUtils.error("Pure33ProtocolDispatche", "CRC8校验不通过");
                Objects.requireNonNull(Logger.getInstance());
                receiveState.handler.obtainMessage(1, new Pair<>(0xf6, serialNumber)).sendToTarget();
                return false;
            }
        } else {
            StringBuilder xorData = TextBuilder.create(
                    TextBuilder.create(TextBuilder.create("").append(frame.sn).toString()).append(frame.ctl).toString());
            String yihuo1 = HexUtils.xorChecksum(TextBuilder.create(xorData.append(HexUtils.toHexWithWidth(frame.len, 1)).toString()).append(frame.data).toString());
            String yihuo2 = frame.bcc;
            Log.d("Double3Frame", "yihuo1 = " + yihuo1);
            Log.d("Double3Frame", "yihuo2 = " + yihuo2);
            //异或校验
            if (!yihuo1.equals(yihuo2)) {
                LogUtils.error("Pure33ProtocolDispatche", "BCC校验不通过");
                Objects.requireNonNull(Logger.getInstance());
                receiveState.handler.obtainMessage(1, new Pair<>(0xf6, serialNumber)).sendToTarget();
                return false;
            }
        }
        return true;
    }


    /**
     * 接收处理状态定义
     */
    public final ReceiveState receiveState = new ReceiveState();

    /**
     * Reassembly state: buffer holds data joined from the frames received so far, and handler is
     * the target for messages 0 and 1. It must be assigned from outside, because it is never
     * created here.
     */
    public class ReceiveState {
        public String buffer = "";
        public Handler handler;

        public Handler.Callback callback = new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Only message 0 is acted on: the payload goes to gattHelper as protocol 3,
                // with ProtocolSender for replies. Error messages are consumed and dropped here.
                switch (msg.what) {
                    case 0:
                        String data = (String) msg.obj;
                        ProtocolDataBean protocolDataBean = new ProtocolDataBean(data, 3);
                        ServiceRegistry.getInstance().gattHelper.handle(protocolDataBean, ProtocolSender.getInstance());
                        break;
                    default:
                        break;
                }
                return true;
            }
        };

    }
}
