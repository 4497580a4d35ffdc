/*
 * Static reassembly state that FrameReceiver fills and FrameSender resets before each send;
 * nextHandler must be set before a complete reply arrives. reset assigns new lists, so lists
 * already handed out stay intact.
 */
package card;

import app.ble2.PacketDecoder;
import result.ResultCode;

import java.util.ArrayList;
import java.util.List;

public class ReceiveBuffer {
    public static List<Byte> pendingBytes = new ArrayList<>() ;
    public static List<byte[]> frames = new ArrayList<>() ;
    public static PacketDecoder nextHandler ;
    public static int packetLength ;
    public static int frameCount ;
    public static ResultCode lastStatus ;

    /**
     * 清空上次接收的字节流对象
     */
    public static void reset(){
        pendingBytes = new ArrayList<>() ;
        frames = new ArrayList<>() ;
        packetLength = 0 ;
        frameCount = 0 ;
    }
}
