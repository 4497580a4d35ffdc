/*
 * Rebuilds BLE notifications into frames using the static ReceiveState. When every frame of a
 * reply has arrived, it passes them to ReceiveState.decoder and publishes the joined bytes in
 * FrameSender.responseBytes, which FrameSender.send polls. A frame's total length comes from its
 * first packet, and packets are appended until that length is reached. The first complete frame of
 * a reply says how many frames to expect. Each call stores its outcome in ReceiveState.lastResult.
 */
package reader;

import android.util.Log;

import app.ble.BlePacketUtil;
import app.ble.TextBuilder;
import app.bluetooth5.DataListener;
import util.AppLog;
import util.ByteUtils;

import config.BleConfig;

import java.util.ArrayList;
import java.util.List;

import result.ResultCode;
import app.ble.util.BleUtils;
import hexutil.HexUtils;

public class FrameReceiver implements DataListener {


    @Override
    public void onDataReceived(byte[] pdu) {
        ResultCode resultCode = ResultCode.SUCCESS;
        AppLog.log(Log.INFO, "PreSendData", TextBuilder.create("recvData：").append(BleUtils.bytesToHex(pdu, 0, pdu.length)).toString());
        List<byte[]> data = null;
        // An empty packet is rejected. In encrypted mode, only the first packet of a frame must
        // start with 0xfe. In plain mode, every packet, continuations included, must start with
        // 0x33.
        if (pdu.length <= 0
                || (BleConfig.encrypted ? (ReceiveState.buffer.size() == 0 && pdu[0] != (byte) 0xfe) :
                (pdu[0] != 0x33))) { // 标志字节开始
            resultCode = ResultCode.RECV_DATA_INVALID_ERROR;
        } else if (ReceiveState.buffer.size() == 0 && pdu.length < 4) {
            resultCode = ResultCode.RECV_DATA_INVALID_ERROR;
        } else {
            // Only a frame's first packet sets the length. In plain mode, a payload byte of 200
            // gives 205: four header bytes, 200 payload bytes and one checksum byte, the layout
            // FrameSender builds.
            if (ReceiveState.buffer.size() == 0) {
                // Encrypted: 16-bit big-endian length in bytes 2 and 3 (0x01, 0x04 gives 260).
                // Plain: the payload length at index 3 plus header and checksum.
                ReceiveState.receivedSize = (BleConfig.encrypted ? ((pdu[2] & 0xff) << 8) | (pdu[3] & 0xff) : (pdu[3] & 0xff) + 5);// 接收数据总长度
            }

            for (byte b : pdu) {
                ReceiveState.buffer.add(b);
            }
            // The frame is complete only when the buffer reaches exactly the announced length.
            if (ReceiveState.buffer.size() == ReceiveState.receivedSize) {
                // The frame count is worked out only from the first frame of a reply; later frames
                // just add to the list.
                if (ReceiveState.frames.size() == 0) {
                    byte[] buf = ByteUtils.toByteArray(ReceiveState.buffer, 0, ReceiveState.buffer.size());
                    if (BleConfig.encrypted) {
                        if (buf.length < 6) {
                            ReceiveState.expectedFrames = 0;
                        } else {
                            // The command id is in bytes 4 and 5. Commands 0x2711 and 0x2713 are
                            // taken as a single frame without decoding; any other command is
                            // decoded first so its count byte can be read.
                            int cmd = ((buf[4] << 8) & 0xff00) | (buf[5] & 0xff);
                            if (cmd != 0x2711 && cmd != 0x2713) {
                                List<byte[]> decryptList = new ArrayList<>();
                                decryptList.add(buf);
                                BlePacketUtil.removeHeaders(decryptList); // step1:掩码边界处理
                                BlePacketUtil.decodeResponses(decryptList);
                                buf = decryptList.get(0);
                                if (buf == null || buf.length < 3) {
                                    ReceiveState.expectedFrames = 0;
                                } else {
                                    // The count byte has 0x80 set and holds the number of frames
                                    // still to come. For example, 0x82 gives 130-128=2, so 3
                                    // frames are expected. A byte below 0x80 gives a count under
                                    // 1, which is rejected below.
                                    ReceiveState.expectedFrames = 1 + ((buf[2] & 0xff) - 128);
                                }
                            } else {
                                ReceiveState.expectedFrames = 1;
                            }
                        }
                    } else {
                        ReceiveState.expectedFrames = 1 + ((buf[2] & 0xff) - 128);
                    }
                }
                if (ReceiveState.expectedFrames < 1) {
                    ReceiveState.reset();
                    resultCode = ResultCode.RECV_DATA_INVALID_ERROR;
                } else {
                    ReceiveState.frames.add(ByteUtils.toByteArray(ReceiveState.buffer, 0, ReceiveState.buffer.size()));
                    // The buffer is emptied for the next frame, while the finished frames are
                    // kept.
                    ReceiveState.buffer.clear();

                    if (ReceiveState.expectedFrames != ReceiveState.frames.size()) {
                        resultCode = ResultCode.RECV_DATA_IMPERFECT; // 数据不完整
                    }
                }
            } else if (ReceiveState.buffer.size() > ReceiveState.receivedSize) {
                ReceiveState.reset();
                resultCode = ResultCode.RECV_DATA_INVALID_ERROR;
            } else {
                // A frame that is still partial keeps its state so later packets can complete it;
                // the code only marks this call as not yet a result.
                resultCode = ResultCode.RECV_DATA_INVALID_ERROR;
            }
        }
        ReceiveState.lastResult = resultCode;

        byte[] responseBytes = null;
        if (resultCode == ResultCode.SUCCESS) {
            // reset assigns new lists, so data still holds the finished frames while the next
            // notification starts from scratch.
            data = ReceiveState.frames;
            ReceiveState.reset();
            for (byte[] item : data) {
                AppLog.log(Log.INFO,"", TextBuilder.create("frameRecv-data：").append(BleUtils.bytesToHex(item, 0, item.length)).toString());
            }
            // The decoder must be assigned before any reply completes. Its result becomes
            // lastResult, which FrameSender.send returns.
            resultCode = ReceiveState.decoder.decode(data);
            ReceiveState.lastResult = resultCode;
            if (resultCode != null) {
                AppLog.info(TextBuilder.create("recv-datas：").append(BleUtils.bytesToHex(data.get(0), 0, data.get(0).length)).toString());
                if (data.size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte[] item : data) {
                        sb.append(BleUtils.bytesToHex(item, 0, item.length));
                    }
                    // The frames are joined through a hex string and turned back into one byte
                    // array.
                    responseBytes = HexUtils.hexToBytes(sb.toString());
                }
            }
        }
        // This is written on every call, so any call that does not finish a reply leaves it null,
        // and the polling sender keeps waiting.
        FrameSender.responseBytes = responseBytes;
    }
}
