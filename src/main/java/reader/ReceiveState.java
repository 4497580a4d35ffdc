/*
 * Static reassembly state shared by FrameReceiver and FrameSender. It holds the bytes of the frame
 * in progress, the finished frames, the expected frame length and frame count, the last outcome,
 * and the decoder, which must be assigned before any reply is decoded. reset replaces the lists
 * instead of clearing them, so a list already handed off stays intact; reset leaves lastResult and
 * decoder as they are.
 */
package reader;

import app.ble2.PacketDecoder;
import result.ResultCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块返回数据状态接收工具类
 */
public class ReceiveState {
    public static PacketDecoder decoder;


    public static List<Byte> buffer = new ArrayList<>();
    public static List<byte[]> frames = new ArrayList<>();
    public static int receivedSize = 0;
    public static int expectedFrames = 0;
    public static ResultCode lastResult;

    public static void reset() {
        buffer = new ArrayList<>();
        frames = new ArrayList<>();
        receivedSize = 0;
        expectedFrames = 0;
    }
}
