/*
 * Turns a command into "50" protocol frames and writes them over BLE in pieces of at most 20
 * bytes. sendCommand joins ref and data, splits the result into chunks, wraps each chunk in a
 * Double3Frame, concatenates the encoded frames, slices that into pieces, writes the first piece
 * and installs a ChunkSendCallback to send the rest. Retries come back through handler, whose
 * callback writes via BleClient or FrameSender depending on which product profile is registered.
 * sb and stopwatch serve as a running send log and per-piece timer shared with that callback, and
 * sb is cleared at the start of each call.
 */
package app.protocol2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import app.callbacks.StringLogHelper;
import app.product.BitmapTransformer;
import app.product.ProductType;
import app.wx.FrameSender;
import hexutil.HexUtils;
import hexutil.Stopwatch;
import queue.SendQueue;
import app.ble.client.BleClient;
import app.ble.connect.BleConfig;
import ble.SendTaskHolder;

public class ProtocolSender
{

    public Handler handler;

    public StringBuilder sb;

    public static volatile ProtocolSender pure42ProtocolSender_instance;

    public Stopwatch stopwatch;

    public static ProtocolSender getInstance()
    {
        if (pure42ProtocolSender_instance == null) {
            synchronized (ProtocolSender.class) {
                if (pure42ProtocolSender_instance == null) {
                    pure42ProtocolSender_instance = new ProtocolSender();
                }
            }
        }
        return pure42ProtocolSender_instance;
    }

    public Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            String sendData = (String) msg.obj;
            BleConfig.getInstance().serviceUuid = "0000fee7-0000-1000-8000-00805f9b34fb";


            // Plus42 is checked first, so if both profiles are registered, the write goes through
            // BleClient.
            if (BitmapTransformer.getInstance().profiles.get(ProductType.Plus42) != null) {
                BleClient.getInstance().write( sendData);
            } else if (BitmapTransformer.getInstance().profiles.get(ProductType.WxPlus33) != null) {
                FrameSender.getInstance().send( sendData);
            } else {
                Log.e("Pure50ProtocolSender", "找不到协议兼容器");
            }

            return true;
        }
    };

    public ProtocolSender() {
        new SendQueue();
        sb = new StringBuilder();
        stopwatch = new Stopwatch();
    }

    /**
     * Must not run again before the previous send finishes: it replaces the shared listener and
     * its counters, and it clears sb.
     */
    public void sendCommand(String ref, String data, Listener... callback){
        sb.setLength(0);
        Log.e("Pure50ProtocolSender","send: cmd = " + ref + ",data = " + data);
        String input=ref+data;

        String[] dataArray = HexUtils.splitIntoChunks(input,15);

        ArrayList<Double3Frame> frameArrayList=new ArrayList<>();
        for(int i=0;i<dataArray.length;i++){
            Double3Frame frame=new Double3Frame(dataArray[i]);
            // The first frame carries the total frame count with lastFlag 1. Later frames use i+1
            // with lastFlag 0, so three chunks get sequences 3, 2, 3.
            if(i==0)
                frame.sequence=dataArray.length;
            else
                frame.sequence=i+1;
            // Exactly one frame, the first, has lastFlag 1, which puts its sequence (the frame
            // count) under the top CTL bit.
            frame.lastFlag=i==0?1:0;
            frameArrayList.add(frame);
        }

        String sendStr="";
        for(int i=0;i<frameArrayList.size();i++){
            Double3Frame frame=frameArrayList.get(i);
            String sendFrame;
            // Rejects a chunk whose hex length is odd. For example, 29 characters give len 14, and
            // 28 is not 29, so sendCommand returns before anything is written or any listener is
            // installed.
            if(frame.len*2!=frame.data.length()){
                Log.e("Pure50Frame","getSendFrame: bytelen != data.lenbytelen = "+frame.len+" datalen = "+frame.data.length());
                return;
            }else {
                // computeBcc must run before frame.ctl is read on the next line, because it is the
                // call that sets ctl.
                String bcc=frame.computeBcc();
                sendFrame="50"+frame.ctl+HexUtils.toHexWithWidth(frame.len,1)+frame.data+bcc;
            }
            sendStr+=sendFrame;
        }

        String[] splits;
        int n=20;//20个字节
        if(sendStr.length()/2<=n){
            splits= new String[]{sendStr};
        }else {
            // Example: a 45-byte sendStr (90 hex characters) gives ceil(45 / 20) = 3 pieces,
            // covering characters 0–40, 40–80 and 80–90.
            int count = (int) Math.ceil((sendStr.length() / 2) * 1.0 / n);
            splits = new String[count];
            for (int i = 0; i < count; i++) {
                // Offsets are in hex characters, hence byte positions times 2; the last piece is
                // cut short at the end of the string.
                int begin=i*20*2;
                int end=(i*20+n)*2;
                if(end<=sendStr.length()){
                    splits[i]=sendStr.substring(begin,end);
                }else {
                    splits[i]=sendStr.substring(begin,sendStr.length());
                }
            }
        }
        int[] counters = {0, 0};


        // The listener is installed before the first write so that the success callback for piece
        // 0 already finds it.
        SendTaskHolder.getInstance().listener=new ChunkSendCallback(this,counters, splits);


        StringBuilder str = new StringBuilder("》(50协议)发送第");
        str.append(counters[0] + 1).append("包数据:");
        StringLogHelper.appendAndLog(str, splits[counters[0]], "Pure50ProtocolSender");
        StringBuilder str2 = new StringBuilder("》(50协议)发送第");
        str2.append(counters[0] + 1).append("包数据:");
        sb.append(str2.append(splits[counters[0]]).toString());
        stopwatch.start();


        BleClient.getInstance().write(splits[counters[0]]);
    }

    public interface Listener{

    }
}
