/*
 * Reassembles Wx protocol frames that arrive as hex text through onError, then validates, parses
 * and answers each complete frame. A packet starting with fe01 resets packetBuffer and supplies
 * the announced byte length, and later packets are appended. handleResult acts only once the
 * buffered byte count equals that length: it checks header, length and command, decodes the frame
 * with WxMessageParser, and by request type sends a framed reply through FrameSender, forwards
 * carried data to DataRouter, or notifies the pending session listener on the main thread.
 */
package app.wx;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import app.ble.connect.ConnectedNotifier;
import app.ble.connect.ConnectCallbackAdapter;
import app.ble.util.WxMessageParser;
import app.callbacks.StringLogHelper;
import app.frame.SessionHolder;
import app.monitor.LogUtils;
import app.product.BitmapTransformer;
import app.product.DeviceProfile;
import app.product.ProductType;
import app.protocol.ErrorCodes;
import app.protocol.ParseResult;
import app.timer.MainThreadHandler;
import app.ble.client.BleClient;
import event.ConnectionListener;
import hexutil.HexUtils;
import app.protocol.config.ConfigRegistry;
import request.CompositeRequest;
import request.PairRequest;
import request.ParamRequest;
import request.SendDataRequest;
import request.SimpleRequest;
import request.TripleRequest;
import android.text.TextUtils;
import field.FieldValue;
import wxframe.FrameBuilder;
import config.ExtraConfig;
import spec.BaseSpec;
import spec.HeaderSpec;
import spec.SizeSpec;

import java.util.Map;

public class WxProtocolHandler implements ConnectionListener {

    public PacketBuffer packetBuffer = new PacketBuffer();
    public ExtraConfig channel;
    /**
     * Set true when any packet arrives and cleared only when a frame is complete; isConnected
     * returns it.
     */
    public boolean busy = false;

    {
        packetBuffer.tag = "微信";
        // Runs on every construction and takes the extra config of the PureWx profile from
        // BitmapTransformer's profile map.
        channel = ((DeviceProfile) ((Map) BitmapTransformer.getInstance().profiles).get(ProductType.PureWx)).extra;
    }

    @Override
    public boolean isConnected() {
        return busy;
    }

    @Override
    public void onError(String str) {
        busy = true;
        // Lowercasing and removing spaces lets the prefix test and the hex length arithmetic work
        // on input such as "FE 01 00 14", which becomes "fe010014".
        String str2 = str.toLowerCase().replace(" ", "").trim();
        if (str2.startsWith("fe01")) {
            // 起始包，重置接收器
            packetBuffer.reset();
            // Hex characters 4 to 8 hold the whole frame's length in bytes, header included:
            // "fe010014..." announces 0x0014 = 20 bytes, that is 40 hex characters.
            packetBuffer.receivedBytes = HexUtils.parseHexInt(str2.substring(4, 8));
            packetBuffer.buffer = str2;
            packetBuffer.logReceived(str2);
            handleResult();
        } else {
            // 中间包
            packetBuffer.packetCount++;
            packetBuffer.logReceived(str2);
            packetBuffer.buffer += str2;
            handleResult();
        }
    }

    public final void handleResult() {
        Log.d("cz", "微信 handleResult: ");
        // Only an exact match triggers processing; a buffer that grows past the announced length
        // never matches again until the next fe01 packet resets it.
        if (packetBuffer.receivedBytes == packetBuffer.buffer.length() / 2) {
            busy = false;
            Log.d("LogUtil", "微信协议层整包数据取完,完整数据帧为:" + packetBuffer.buffer);
            String str = packetBuffer.buffer;
            BitmapTransformer parsed = null;
            // Stays ERROR_LENGTH when the frame has 16 hex characters or fewer, because then none
            // of the checks below run.
            ParseResult status = ParseResult.ERROR_LENGTH;
            // The same class lock guards every prepare/setType/commit sequence below, so parsing
            // and reply building through the static parser calls don't interleave across threads.
            synchronized (WxMessageParser.class) {
                String strNoSpace = str.toUpperCase();
                // 头格式 + 长度信息 + 服务ID + 数据长度校验
                if (strNoSpace.length() > 16) {
                    int data_len = Integer.parseInt(str.substring(4, 8), 16);
                    boolean lengthValid = (str.length() / 2) >= data_len;
                    if (!lengthValid) {
                        status = ParseResult.ERROR_LENGTH;
                    } else {
                        boolean cmdOk = true;
                        // 是否以服务ID FE01 开头（微信）
                        if (strNoSpace.startsWith("FE01")) {
                            // Hex characters 8 to 12 hold the command id, which is compared as a
                            // number with the decimal strings in ErrorCodes.CODES: "2713" is 10003
                            // and would match an entry "10003".
                            String cmd = strNoSpace.substring(8, 12);
                            cmdOk = false;
                            String[] codes = ErrorCodes.CODES;
                            for (String errorCode : codes) {
                                if (Integer.parseInt(cmd, 16) == Integer.parseInt(errorCode)) {
                                    cmdOk = true;
                                    break;
                                }
                            }
                            if (cmdOk) {
                                // A parse failure leaves parsed null and records whether decoding
                                // ran past the data (StringIndexOutOfBoundsException) or failed
                                // for another reason.
                                try {
                                    parsed = WxMessageParser.parseModel(strNoSpace);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (e instanceof StringIndexOutOfBoundsException) {
                                        status = ParseResult.ERROR_PACKAGE_PROTOBUF_LENGTH;
                                    } else {
                                        status = ParseResult.ERROR_PACKAGE_PROTOBUF_OTHER;
                                    }
                                }
                                if (parsed != null) {
                                    // A decoded frame counts as SUCCESS only when its first
                                    // element is empty; any text there gives ERROR_LENGTH_LONG.
                                    if (TextUtils.isEmpty((String) parsed.first)) {
                                        status = ParseResult.SUCCESS;
                                    } else {
                                        status = ParseResult.ERROR_LENGTH_LONG;
                                    }
                                }
                            } else {
                                status = ParseResult.ERROR_NO_CMD;
                            }
                        } else {
                            status = ParseResult.ERROR_HEAD;
                        }
                    }
                }
            }

            // 解析失败时没有消息，按非法帧处理
            SizeSpec command = parsed != null ? (SizeSpec) parsed.third : null;

            // Pair request: the reply is a header and two fields, registered with the parser as
            // type 4 and sent with command id 10003.
            if (command instanceof PairRequest) {
                Log.d("StandardWxHandler", "requestInit: ");
                HeaderSpec header = new HeaderSpec(0, (byte) 1, 1);
                FieldValue field2 = new FieldValue("", 1, (byte) 2, 2);
                FieldValue field3 = new FieldValue("43563432", 1, (byte) 3, 2);
                synchronized (WxMessageParser.class) {
                    // prepare, setType and commit run as one unit under the parser lock.
                    WxMessageParser.prepare(header.toString() + field2.toString() + field3.toString());
                    WxMessageParser.setType(4);
                    WxMessageParser.commit();
                }
                String temp2 = header.toString() + field2.toString() + field3.toString();
                int frameId = FrameSender.frameId;
                // Length is the body's byte count plus 8 for the header: a 24-hex-character body
                // gives 12 + 8 = 20.
                int len = temp2.length() / 2 + 8;
                FrameSender sender = FrameSender.getInstance();
                String frame = "fe01" + HexUtils.toHexWithWidth(len, 2) + HexUtils.toHexWithWidth(10003, 2) + HexUtils.toHexWithWidth(frameId, 2) + temp2;
                Log.d("WxFrame", "wxServiceFrameTotalString: " + frame);
                sender.send(frame.toUpperCase());
            } else if (command instanceof ParamRequest) {
                Log.e("LogUtil", "onClientInitResponse");
            } else if (command instanceof SimpleRequest) {
                // 收到手机主动上发的数据
                if (ParseResult.SUCCESS == status) {
                    String content = ((SimpleRequest) command).body.value;
                    StringLogHelper.appendAndLog(new StringBuilder("onClientSendDataRequest: 收到客户端主动上发的数据 "), content, "WxProtocolDispatcher");
                    DataRouter.instance.onError(content);
                } else {
                    StringLogHelper.appendAndLog(new StringBuilder("onClientSendDataRequest: 解析失败 "), status.message, "WxProtocolDispatcher");
                }
            } else if (command instanceof CompositeRequest) {
                CompositeRequest req = ((CompositeRequest) command);
                Log.d("StandardWxHandler", "authResponse: ");
                // result2 is sent only by the failure reply in the outer catch; the normal reply
                // uses nearBy instead.
                String result2 = "sucess";
                // mac stays "00" unless a check fails; the failure paths use String.format("%02x",
                // -1), which gives "ffffffff" because an int -1 formats as its 32-bit
                // two's-complement bits.
                String mac = "00";
                String nearBy = "";

                // 收到认证请求，不需要校验时直接认证通过
                try {
                    try {
                        // A missing request or tail gives an empty string instead of null, so the
                        // comparison below still runs.
                        String reqmac = req != null && req.tail != null ? req.tail.value : "";
                        // Colons are removed from the connected device's address, so
                        // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF" for the case-insensitive
                        // compare with the requested mac.
                        String str2 = BleClient.getInstance().connectedDevice.getAddress().replaceAll(":", "");
                        Log.d("StandardWxHandler", "is need wx auth  :  " + ConfigRegistry.getInstance().configs.get("PROTOCOL").enabled);
                        Log.d("StandardWxHandler", "onServerAuthRequest:mac1 =  " + reqmac);
                        Log.d("StandardWxHandler", "onServerAuthRequest:mac2 =  " + str2);
                        // The mac check runs only while the PROTOCOL config is enabled; otherwise
                        // this step leaves mac at "00".
                        if (ConfigRegistry.getInstance().configs.get("PROTOCOL").enabled && !reqmac.equalsIgnoreCase(str2)) {
                            mac = String.format("%02x", -1);
                            nearBy = "2 mac is different";
                        }
                    } catch (NumberFormatException exception) {
                        exception.printStackTrace();
                        mac = String.format("%02x", -1);
                        nearBy = exception.getMessage();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        result2 = exception.getMessage();
                        throw exception;
                    }
                } catch (Throwable throwable) {
                    // 出错时仍回复认证结果，然后抛出
                    String temp2 = ((SizeSpec) FrameBuilder.build(mac, result2).third).toString();
                    int frameId = FrameSender.frameId;
                    int len = temp2.length() / 2 + 8;
                    FrameSender sender = FrameSender.getInstance();
                    String frame = "fe01" + HexUtils.toHexWithWidth(len, 2) + HexUtils.toHexWithWidth(20001, 2) + HexUtils.toHexWithWidth(frameId, 2) + temp2;
                    Log.d("WxFrame", "wxServiceFrameTotalString: " + frame);
                    sender.send(frame.toUpperCase());
                    // Rethrows the original throwable unchanged, so the normal reply below never
                    // runs after a failure.
                    throw sneakyThrow(throwable);
                }
                // Normal reply: mac and nearBy go into the response built by FrameBuilder, whose
                // third element is the body.
                String temp2 = ((SizeSpec) FrameBuilder.build(mac, nearBy).third).toString();
                int frameId = FrameSender.frameId;
                int len = temp2.length() / 2 + 8;
                FrameSender sender = FrameSender.getInstance();
                String frame = "fe01" + HexUtils.toHexWithWidth(len, 2) + HexUtils.toHexWithWidth(20001, 2) + HexUtils.toHexWithWidth(frameId, 2) + temp2;
                Log.d("WxFrame", "wxServiceFrameTotalString: " + frame);
                sender.send(frame.toUpperCase());
            } else if (command instanceof TripleRequest) {
                // Init request: answered with a ParamRequest registered with the parser as type 7
                // and sent with command id 20003, after which the pending session listener is
                // notified.
                TripleRequest req = ((TripleRequest) command);

                Log.d("StandardWxHandler", "initResponse: ");
                FieldValue field1 = new FieldValue("00", 0, (byte) 1, 0);
                FieldValue field2 = new FieldValue("", 1, (byte) 2, 3);
                BaseSpec header = new BaseSpec(field1, field2, 0, (byte) 1);
                FieldValue field3 = new FieldValue("00", 0, (byte) 2, 1);
                FieldValue field4 = new FieldValue("00", 0, (byte) 3, 1);
                ParamRequest response;
                synchronized (WxMessageParser.class) {
                    response = new ParamRequest(header, field3, field4);
                    WxMessageParser.prepare(response.toString());
                    WxMessageParser.setType(7);
                    WxMessageParser.commit();
                }
                String temp2 = response.toString();
                int frameId = FrameSender.frameId;
                int len = temp2.length() / 2 + 8;
                FrameSender sender = FrameSender.getInstance();
                String frame = "fe01" + HexUtils.toHexWithWidth(len, 2) + HexUtils.toHexWithWidth(20003, 2) + HexUtils.toHexWithWidth(frameId, 2) + temp2;
                Log.d("WxFrame", "wxServiceFrameTotalString: " + frame);
                sender.send(frame.toUpperCase());

                // The listener is one-shot: the notification is posted to the main thread through
                // MainThreadHandler, and clearing the field keeps a later init request from
                // notifying again.
                SessionHolder.Tag2 listener = SessionHolder.getInstance().listener;
                if (listener != null) {
                    ConnectCallbackAdapter adapter = (ConnectCallbackAdapter) listener;
                    LogUtils.debug("OneKeyConnectBleService", "onClientInitResponse(): ");
                    MainThreadHandler.getInstance().post(new ConnectedNotifier(adapter));
                    SessionHolder.getInstance().listener = null;
                }
            } else if (command instanceof SendDataRequest) {
                // Same forwarding as the SimpleRequest branch, but for data sent by the Bluetooth
                // device.
                if (ParseResult.SUCCESS == status) {
                    String content = ((SendDataRequest) command).data.value;
                    StringLogHelper.appendAndLog(new StringBuilder("onServerSendDataRequest: 收到蓝牙设备主动上发的数据 "), content, "WxProtocolDispatcher");
                    DataRouter.instance.onError(content);
                } else {
                    StringLogHelper.appendAndLog(new StringBuilder("onServerSendDataRequest: 解析失败 "), status.message, "WxProtocolDispatcher");
                }
            } else {
                // 非法帧
                StringLogHelper.appendAndLog(new StringBuilder("非法微信协议帧: "), packetBuffer.buffer, "WxProtocolDispatcher");
            }
        }
    }

    // 抛出受检异常而不在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure turns the cast into a no-op, so a checked throwable escapes without a
        // throws clause; the RuntimeException return type lets callers write throw, so the
        // compiler sees that path end.
        throw (T) thrown;
    }
}
