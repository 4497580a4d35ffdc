/*
 * Frames outgoing payloads and writes them to a BLE characteristic, and reassembles incoming
 * notifications into frames that it answers or routes to per-mode ring buffers. All state is
 * static and shared: the GATT handle, the auth and handshake flags, the receive buffer and one
 * header object used in both directions. sendFrame reads header.cmdId and header.seq, so callers
 * set them before calling it. onReceive overwrites the header from each incoming chunk and then
 * sets cmdId itself before replying. ProtocolState.state decides whether the 8-byte header is
 * added on send and which service and characteristic are written.
 */
package ble2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import app.ble.util.BleUtils;
import com.lannovio.obusdk.manage.BlueToothService;

import java.util.Date;
import java.util.UUID;

import app.proto2.LoginProto;
import app.proto2.MessageProto;
import app.proto2.ProtoDescriptors;
import app.proto2.RequestProto;
import app.proto2.SessionKeyProto;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UninitializedMessageException;

public class BleProtocol {
    /**
     * Connection all writes go through; when it is null, sendFrame fails on the first chunk
     * without writing anything.
     */
    public static BluetoothGatt gatt;
    /**
     * Set after a 10001 request is answered; while true, onReceive also accepts chunks that do not
     * start with the -2 marker byte.
     */
    public static boolean authorized;
    /**
     * Set when a 10002 push arrives and cleared by setGatt.
     */
    public static boolean handshaking;
    /**
     * Number of bytes of the current partial frame held in recvBuffer; zero means the next
     * accepted chunk starts a new frame.
     */
    public static int recvLength;

    /**
     * Gate polled before some writes; sendFrame sets it to false for every chunk it writes.
     */
    public static boolean firstWrite = true;
    /**
     * Reassembly buffer; a chunk that would bring its contents to 512 bytes or more is dropped
     * together with any partial frame.
     */
    public static byte[] recvBuffer = new byte[512];
    /**
     * Receives a copy of each outgoing frame; a frame longer than 512 bytes makes this copy throw
     * before anything is sent.
     */
    public static byte[] sendBuffer = new byte[512];

    /**
     * sendFrame reads cmdId and seq from it and stores the total length; onReceive overwrites all
     * four fields from each chunk it accepts.
     */
    public static FrameHeader header = new FrameHeader();

    /**
     * Installs a new connection and clears auth, handshake and any partial receive, so a reconnect
     * starts unauthenticated with an empty buffer.
     */
    public static void setGatt(BluetoothGatt gatt) {
        BleProtocol.gatt = gatt;
        authorized = false;
        handshaking = false;
        recvLength = 0;
    }

    /**
     * Returns true once every chunk has been passed to writeCharacteristic, and false as soon as
     * one chunk cannot be written (no connection, missing service or characteristic).
     */
    public static boolean sendFrame(byte[] frame) {
        byte[] payload;
        System.arraycopy(frame, 0, sendBuffer, 0, frame.length);
        // States 4, 6 and 1 send the frame bytes unchanged; every other state prefixes the 8-byte
        // header.
        if (ProtocolState.state == 4 || ProtocolState.state == 6 || ProtocolState.state == 1) {
            payload = new byte[header.length = frame.length];
            System.arraycopy(frame, 0, payload, 0, frame.length);
        } else {
            // Header layout: marker -2, version 1, then big-endian 16-bit total length, cmdId and
            // seq. Example: a 12-byte frame gives length 20, written as bytes 0 and 20.
            int frameLength = frame.length + 8;
            header.length = frameLength;
            payload = new byte[frameLength];
            payload[0] = -2;
            payload[1] = 1;
            payload[2] = (byte) (frameLength >> 8 & 255);
            payload[3] = (byte) (frameLength & 255);
            int cmdId = header.cmdId;
            payload[4] = (byte) (cmdId >> 8 & 255);
            payload[5] = (byte) (cmdId & 255);
            int seq = header.seq;
            payload[6] = (byte) (seq >> 8 & 255);
            payload[7] = (byte) (seq & 255);
            System.arraycopy(frame, 0, payload, 8, frame.length);
        }

        FrameHeader frameHeader = header;
        int totalLength = frameHeader.length;
        int packetCount = totalLength / 20;
        int lastPacketLength = totalLength % 20;
        new Date().getTime();
        // remaining and offset walk through the payload; because the loop is do-while, an empty
        // payload in a raw state still sends one zero-length chunk.
        int remaining = frameHeader.length;
        int offset = 0;

        // the frame is written in chunks of at most 20 bytes
        do {
            int chunkLength;
            // Example: a 45-byte payload goes out as chunks of 20, 20 and 5 bytes.
            if (remaining >= 20) {
                chunkLength = 20;
            } else {
                chunkLength = remaining;
            }

            byte[] mybuf = new byte[chunkLength];
            System.arraycopy(payload, offset, mybuf, 0, chunkLength);
            offset = offset + chunkLength;
            remaining = remaining - chunkLength;
            int cmdId = header.cmdId;
            boolean success;
            if (gatt == null) {
                BleUtils.writeLog("Ble Disconnected");
                success = false;
            } else {
                // The wait applies to cmdIds 30001, 20001 and 20003 and to every chunk in raw
                // states; other commands write without polling.
                if (cmdId == 30001 || cmdId == 20001 || cmdId == 20003 || ProtocolState.state == 4 || ProtocolState.state == 6 || ProtocolState.state == 1) {
                    // wait for the previous write to finish
                    for (int v13 = 0; !firstWrite; v13 += 1) {
                        BleUtils.sleepQuietly(1);
                        // If the flag stays false, the loop gives up after roughly 300
                        // one-millisecond sleeps and the chunk is written anyway.
                        if (v13 > 300) {
                            break;
                        }
                    }
                }

                // Cleared before every write, so the next chunk that waits keeps polling unless
                // firstWrite is set true again in the meantime.
                firstWrite = false;
                String serviceUUID;
                String charUUID;
                // The endpoint follows the state: states 4 and 6 share one characteristic under
                // different services, while state 1 and all remaining states each use their own
                // pair.
                if (ProtocolState.state == 4) {
                    serviceUUID = "0000FF16-0000-1000-8000-00805F9B34FB";
                    charUUID = "0000FEC5-0000-1000-8000-00805F9B34FB";
                } else if (ProtocolState.state == 6) {
                    serviceUUID = "0000FF15-0000-1000-8000-00805F9B34FB";
                    charUUID = "0000FEC5-0000-1000-8000-00805F9B34FB";
                } else if (ProtocolState.state == 1) {
                    serviceUUID = "0000FEE8-0000-1000-8000-00805F9B34FB";
                    charUUID = "0000FEC3-0000-1000-8000-00805F9B34FB";
                } else {
                    serviceUUID = "0000FEE7-0000-1000-8000-00805F9B34FB";
                    charUUID = "0000FEC7-0000-1000-8000-00805F9B34FB";
                }

                UUID serviceUUID1 = UUID.fromString(serviceUUID);
                UUID charUUID1 = UUID.fromString(charUUID);
                BluetoothGattService service = gatt.getService(serviceUUID1);
                // success stays false if the connected device lacks the service or characteristic,
                // and that ends the send.
                success = false;
                if (service != null) {
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(charUUID1);
                    if (characteristic != null) {
                        Log.e("ProtoBufProtocol", BleUtils.bytesToHex(mybuf, 0, chunkLength));
                        characteristic.setValue(mybuf);
                        ByteLogUtil.appendBytes(mybuf, 0, chunkLength, new StringBuilder("send:"));
                        BluetoothGatt currentGatt = gatt;
                        // Re-checked from a local copy because the static field can be replaced
                        // between the earlier null check and this write.
                        if (currentGatt != null) {
                            // The boolean result of writeCharacteristic is not checked; any chunk
                            // that reaches this call counts as sent.
                            currentGatt.writeCharacteristic(characteristic);
                            // Every command except 30001 pauses 80 ms after each chunk, so a
                            // 45-byte frame takes at least 240 ms.
                            if (cmdId != 30001) {
                                BleUtils.sleepQuietly(80);
                            }

                            success = true;
                        }
                    }
                }
            }

            if (!success) {
                return false;
            }
        } while (remaining > 0);

        return true;
    }

    /**
     * Appends one notification to the reassembly buffer and, once a complete frame is present,
     * dispatches on its cmdId. It returns a non-zero event code only for a card or tamper
     * notification inside a 10002 push; every other path returns 0.
     */
    public static int onReceive(byte[] buffer) {
        byte[] frame = null;
        // A chunk is accepted only while authorized, when it starts with the -2 marker, or when it
        // continues a partial frame; anything else is ignored and 0 is returned.
        if (authorized || buffer[0] == -2 || recvLength != 0) {
            int received = recvLength;
            // Example: 500 bytes held plus a 20-byte chunk reaches 520, so the chunk is logged and
            // discarded and recvLength is reset to 0.
            if (buffer.length + received >= 512) {
                LogStringUtil.appendIntAndString(new StringBuilder("overflow:(").append(recvLength).append(","), buffer.length, ")");
                recvLength = 0;
            } else {
                System.arraycopy(buffer, 0, recvBuffer, received, buffer.length);
                recvLength += buffer.length;
                // The header is decoded again from the start of the buffer after every chunk;
                // length, cmdId and seq are big-endian 16-bit values.
                header.type = recvBuffer[0];
                byte version = recvBuffer[1];
                header.length = (recvBuffer[2] << 8 & '\uff00') | (recvBuffer[3] & 255);
                header.cmdId = (recvBuffer[4] << 8 & '\uff00') | (recvBuffer[5] & 255);
                header.seq = (recvBuffer[6] << 8 & '\uff00') | (recvBuffer[7] & 255);
                // A declared length below 8 cannot hold the header, so the data is dropped once 8
                // bytes have arrived; with fewer bytes it waits for more.
                if (header.length < 8) {
                    if (recvLength >= 8) {
                        recvLength = 0;
                    }
                } else if (recvLength >= header.length) {
                    byte[] payload = new byte[header.length - 8];
                    System.arraycopy(recvBuffer, 8, payload, 0, payload.length);
                    StringBuilder frameLog = new StringBuilder("recvProtoFrame:");
                    ByteLogUtil.appendBytes(recvBuffer, 0, header.length, frameLog);
                    recvLength = 0;
                    // Only frames of type -2 are processed; a complete frame of any other type is
                    // logged and discarded.
                    if (header.type == -2) {
                        frame = payload;
                    }
                }
            }
        }

        if (frame == null) {
            return 0;
        } else {
            BleUtils.writeLog(new StringBuilder("recvProtoProcess-data:").append(BleUtils.bytesToHex(frame, 0, frame.length)).toString());
            LogUtil.appendInt(new StringBuilder("CmdId："), header.cmdId);
            switch (header.cmdId) {
                // Login request: the body is parsed only to validate it; a parse failure is
                // printed and the reply is still sent.
                case 10001: {
                    // authorized stays false while the reply is sent and becomes true after
                    // sendFrame returns, whether or not the send succeeded.
                    authorized = false;

                    try {
                        LoginProto.LoginRequest defaultRequest = LoginProto.LoginRequest.defaultInstance;
                        LoginProto.LoginRequest.Builder requestBuilder = new LoginProto.LoginRequest.Builder();
                        requestBuilder.mergeFrom(frame);
                        LoginProto.LoginRequest request = requestBuilder.buildPartial();
                        if (!request.isInitialized()) {
                            throw new UninitializedMessageException(request).asInvalidProtocolBufferException();
                        }
                    } catch (InvalidProtocolBufferException namespace) {
                        namespace.printStackTrace();
                    }

                    SessionKeyProto.SessionKeyResponse response = SessionKeyProto.SessionKeyResponse.defaultInstance;
                    SessionKeyProto.SessionKeyResponse.SessionKeyResponseBuilder responseBuilder = new SessionKeyProto.SessionKeyResponse.SessionKeyResponseBuilder();
                    SessionKeyProto.SessionKeyResponse.BaseResponse.BaseResponseBuilder baseBuilder = new SessionKeyProto.SessionKeyResponse.BaseResponse.BaseResponseBuilder();
                    baseBuilder.setErrCode(0);
                    baseBuilder.setErrMsg("OK");
                    ByteString sessionKey = ByteString.copyFrom("".getBytes());
                    responseBuilder.bitField |= 2;
                    responseBuilder.aesSessionKey = sessionKey;
                    // The base response goes into the plain field unless a nested field builder
                    // already exists, in which case it is set there; bit 1 then marks it present.
                    SingleFieldBuilder<SessionKeyProto.SessionKeyResponse.BaseResponse, SessionKeyProto.SessionKeyResponse.BaseResponse.BaseResponseBuilder, MessageOrBuilder> fieldBuilder = responseBuilder.baseResponseBuilder;
                    if (fieldBuilder == null) {
                        responseBuilder.baseResponse = baseBuilder.buildPartial();
                    } else {
                        fieldBuilder.setMessage(baseBuilder.buildPartial());
                    }

                    responseBuilder.bitField |= 1;
                    frame = responseBuilder.build().toByteArray();
                    // The reply goes out as cmdId 20001, and in framed states sendFrame reuses the
                    // request's seq, because header.seq still holds it.
                    header.cmdId = 20001;
                    BleUtils.writeLog(new StringBuilder("ECI_req_auth-buf:").append(BleUtils.bytesToHex(frame, 0, frame.length)).toString());
                    sendFrame(frame);
                    authorized = true;
                    BleUtils.writeLog("receive auth req");
                    break;
                }
                // Data push: the request's data field is unwrapped and then either reported as a
                // card or tamper event or appended to the channel buffer for the current state. A
                // parse failure is printed and 0 is returned.
                case 10002:
                    handshaking = true;

                    try {
                        MessageProto.Request defaultPush = MessageProto.Request.defaultInstance;
                        MessageProto.Request.RequestBuilder pushBuilder = new MessageProto.Request.RequestBuilder();
                        pushBuilder.mergeFrom(frame);
                        MessageProto.Request push = pushBuilder.buildPartial();
                        if (!push.isInitialized()) {
                            throw new UninitializedMessageException(push).asInvalidProtocolBufferException();
                        }

                        if ((push.bitField & 4) == 4) {
                            int type = push.type;
                        }

                        byte[] pushData = push.data.toByteArray();
                        frame = new byte[pushData.length];
                        System.arraycopy(pushData, 0, frame, 0, pushData.length);
                        if (frame.length > 7 && frame[4] == -65) {
                            byte status = frame[7];
                        }

                        // States 2, 5, 7 and 8 copy the data to PlainChannel without inspecting
                        // it; state 1 uses ModeOneChannel and every other state uses
                        // ModeThreeChannel, after the notification check.
                        if (ProtocolState.state != 2 && ProtocolState.state != 5 && ProtocolState.state != 7 && ProtocolState.state != 8) {
                            int result;
                            if (ProtocolState.state == 1) {
                                ByteRingBuffer channelBuffer = ModeOneChannel.buffer;
                                result = 0;
                                // card / tamper notification: 33 80 ?? B4 <event>
                                if (frame.length > 4 && frame[0] == 51 && frame[1] == -128 && frame[3] == -76) {
                                    // The event byte plus one becomes the return value that
                                    // ProtocolTask maps to a broadcast. For example, event 2
                                    // returns 3 (card change "1") and event 5 returns 6 (tamper
                                    // change "0"). A matched notification is not buffered, but an
                                    // event byte of -1 yields 0 and is buffered like ordinary
                                    // data.
                                    result = frame[4] + 1;
                                }

                                if (result != 0) {
                                    return result;
                                }

                                ModeOneChannel.buffer.write(frame, 0, frame.length);
                            } else {
                                ByteRingBuffer channelBuffer = ModeThreeChannel.buffer;
                                result = 0;
                                if (frame.length > 4 && frame[0] == 51 && frame[1] == -128 && frame[3] == -76) {
                                    result = frame[4] + 1;
                                }

                                if (result != 0) {
                                    return result;
                                }

                                ModeThreeChannel.buffer.write(frame, 0, frame.length);
                            }
                        } else {
                            PlainChannel.buffer.write(frame, 0, frame.length);
                        }
                    } catch (InvalidProtocolBufferException namespace) {
                        namespace.printStackTrace();
                    }

                    return 0;
                // Init request: answered only while BlueToothService.enabled is true, and the flag
                // is cleared afterwards, so further 10003 frames are ignored while it stays false.
                case 10003: {
                    if (!BlueToothService.enabled) {
                        return 0;
                    }

                    try {
                        RequestProto.Request request = RequestProto.Request.DEFAULT_INSTANCE;
                        RequestProto.Request.RequestBuilder builder = new RequestProto.Request.RequestBuilder();
                        builder.mergeFrom(frame);
                        request = builder.buildPartial();
                        if (!request.isInitialized()) {
                            throw new UninitializedMessageException(request).asInvalidProtocolBufferException();
                        }
                    } catch (InvalidProtocolBufferException namespace) {
                        namespace.printStackTrace();
                    }

                    // The reply carries errCode 0 and message OK; bits 1, 2, 4 and 8 mark the base
                    // response and three numeric fields as present, and each numeric field is 0.
                    ProtoDescriptors.InitRequest defaultResponse = ProtoDescriptors.InitRequest.defaultInstance;
                    ProtoDescriptors.InitRequest.Builder requestBuilder = new ProtoDescriptors.InitRequest.Builder();
                    ProtoDescriptors.InitRequest.BaseResponse.Builder resultBuilder = new ProtoDescriptors.InitRequest.BaseResponse.Builder();
                    resultBuilder.setErrCode(0);
                    resultBuilder.setErrMsg("OK");
                    SingleFieldBuilder<ProtoDescriptors.InitRequest.BaseResponse, ProtoDescriptors.InitRequest.BaseResponse.Builder, MessageOrBuilder> requestFieldBuilder = requestBuilder.baseResponseBuilder;
                    if (requestFieldBuilder == null) {
                        requestBuilder.baseResponse = resultBuilder.buildPartial();
                    } else {
                        requestFieldBuilder.setMessage(resultBuilder.buildPartial());
                    }

                    requestBuilder.bitField |= 1;
                    requestBuilder.bitField |= 2;
                    requestBuilder.userIdHigh = 0;
                    requestBuilder.bitField |= 4;
                    requestBuilder.clientFlags = 0;
                    requestBuilder.bitField |= 8;
                    requestBuilder.challengeAnswer = 0;
                    // buildPartial skips the required-field check that build performs.
                    frame = requestBuilder.buildPartial().toByteArray();
                    // Sent as cmdId 20003, which sendFrame also treats as a command that waits on
                    // firstWrite.
                    header.cmdId = 20003;
                    sendFrame(frame);
                    System.currentTimeMillis();
                    BleUtils.writeLog("receive init req");
                    BlueToothService.enabled = false;
                    UUID configUuid = BlueToothService.clientConfigUuid;
                    break;
                }
                default:
                    break;
            }

            return 0;
        }
    }
}
