/*
 * Splits an outgoing payload into chunks of at most maxChunkSize bytes and wraps each in a packet
 * with the 0x33 flag byte, sequence, remaining count, length and XOR checksum. The packets go out
 * through CardCommander.send. It then polls for up to 5 seconds until FrameReceiver publishes
 * responseBytes. The constructor registers a new FrameReceiver as BleWorker's static data
 * listener, so sender and receiver meet only through static fields.
 */
package reader;

import app.ble.BlePacketUtil;
import app.ble.TextBuilder;
import app.bluetooth5.DataListener;
import util.AppLog;

import card.CardCommander;

import com.lannovio.ble.sdk.ble.service.BleWorker;

import java.util.List;

import result.ResultCode;
import send.DataSender;
import app.ble.util.BleUtils;

/**
 * 优化的模块发送数据工具类
 */
public class FrameSender extends CardCommander {
    /**
     * Static and shared by all sends: it goes up by one per send and wraps from 15 back to 0.
     */
    public static int sequence = 0; // 包序号
    public static byte[] responseBytes;
    public static int maxChunkSize = 200;
    public DataListener receiver;

    public FrameSender(DataSender sender) {
        super(sender);
        receiver = new FrameReceiver();
        AppLog.info("PreSendData");
        BleWorker.dataListener = this.receiver;
    }

    @Override
    public ResultCode send(byte[] data, List<byte[]> responses) {
        // Cleared before sending so that a reply left over from an earlier exchange is not taken
        // as this one's.
        responseBytes = null;
        // A part of a frame left by an earlier exchange that timed out is dropped too.
        ReceiveState.reset();
        boolean flag = true;
        sequence = sequence + 1;
        if (sequence > 0xf) { // sequence 在0-15内循环
            sequence = 0;
        }

        final int len = data.length;
        int seq = 0;
        int left = data.length;
        // The chunk count is rounded up. With 450 bytes, 450/200 = 2 remainder 50, so 3 chunks of
        // 200, 200 and 50.
        int num = len / maxChunkSize;
        if (len % maxChunkSize != 0) {
            num = num + 1;
        }
        int index = 1;
        // Empty data still sends one packet, with zero length and count byte (0-1)&0x7f|0x80 =
        // 0xff; then left is 0 and the loop ends.
        while (true) {
            int subLen = Math.min(left, maxChunkSize);
            // Packet layout: flag at index 0, sequence at 1, count at 2, length at 3, payload from
            // 4, checksum in the last byte.
            byte[] subData = new byte[subLen + 5];
            System.arraycopy(data, seq, subData, 3 + 1, subLen);
            int sub = sequence;
            subData[0] = 0x33; // 标志字节
            subData[1] = (byte)sub;
            if (index == 1) {
                // The first packet sets 0x80 plus the number of chunks still to come; later
                // packets carry only that number. For 3 chunks this gives 0x82, 0x01, then 0x00.
                subData[2] = (byte)((num - index) & 0x7f | 0x80);
            } else {
                subData[2] = (byte)((num - index) & 0x7f);
            }
            // The length fits in one byte because maxChunkSize is 200.
            subData[3] = (byte)((subLen & 0xff));
            subData[3 + 1 + subLen] = BlePacketUtil.xorChecksum(subData, 1, 1 + 3 + subLen);
            ++index;
            seq += subLen;
            left -= subLen;
            // If any chunk fails to send, the method returns at once and does not wait for a
            // reply.
            ResultCode resultCode = super.send(subData, responses);
            if (resultCode != ResultCode.SUCCESS) {
                return resultCode;
            }
            if (left <= 0) {
                break;
            }
        }
        byte[] reply = null;
        long tick = System.currentTimeMillis();
        // Polls every 5 ms and gives up once more than 5000 ms have passed since the last chunk
        // was sent.
        while ((reply = responseBytes) == null) {
            BleUtils.sleepQuietly(5);
            if ((System.currentTimeMillis() - tick) > 5000) {
                flag = false;
                break;
            }
        }
        if (!flag) {
            return ResultCode.RECV_DATA_TIMEOUT;
        }
        AppLog.log(4, "PreSendData", TextBuilder.create("接收数据：").append(BleUtils.bytesToHex(reply, 0, reply.length)).toString());
        responses.add(reply);
        // Returns the decoder's result that FrameReceiver stored, which is not always SUCCESS.
        return ReceiveState.lastResult;
    }
}
