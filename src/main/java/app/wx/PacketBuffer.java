/*
 * Holds a frame being reassembled from hex packets: buffer is hex text, so buffer.length()/2 is
 * its byte count, and receivedBytes is the byte total the frame announced.
 */
package app.wx;

import android.util.Log;

/**
 * 分包缓冲器
 */
public class PacketBuffer {
    public int receivedBytes = 0;
    public String buffer = "";
    public int packetCount = 0;
    public String tag = "";

    public void reset() {
        this.packetCount = 0;
        this.receivedBytes = 0;
        this.buffer = "";
    }

    public void logReceived(String str) {
        // Expecting more bytes than are buffered means this packet is part of a split frame.
        if (receivedBytes > buffer.length() / 2) {
            Log.d("LogUtil", tag + "协议层返回数据,分包计数" + packetCount + " , 数据：" + str);
        } else {
            Log.d("LogUtil", tag + "协议层返回数据,无分包，整包数据：" + str);
        }
    }
}
