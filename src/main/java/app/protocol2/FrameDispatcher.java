/*
 * Receives incoming hex frames, reassembles multi-frame messages and hands finished data on
 * through a Handler. onError normalises the input and calls dispatchFrame, which chooses a path by
 * CTL prefix. "8001" frames are checked and passed on at once; other "80" frames record the CTL
 * expected on the closing frame; any other frame is buffered in tempResult until one whose CTL
 * matches tempCTL closes the message. ChunkAssembler posts the joined data as message 0, and its
 * callback forwards it to ServiceRegistry's logHelper. Check failures and exceptions are posted as
 * message 1 carrying a numeric code in a Pair.
 */
package app.protocol2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import app.callbacks.StringLogHelper;
import app.monitor.Logger;
import app.wx.PacketBuffer;
import app.ble.connect.ServiceRegistry;
import app.protocol.frame.ProtocolDataBean;
import app.protocol.frame.ProtocolFrame;
import app.protocol.frame.ProtocolFrameFactory;
import event.ConnectionListener;
import app.ble.client.BleClient;

public class FrameDispatcher implements ConnectionListener
{
    public boolean isSuccess=false;
    public String tempCTL = null;
    public static volatile FrameDispatcher pure42ProtocolDispatche_instance;
    public PacketBuffer tempResult = new PacketBuffer();

    /**
     * Double-checked locking on a volatile field, so only one dispatcher is created even when
     * several threads call this at once.
     */
    public static FrameDispatcher getInstance()
    {
        if (pure42ProtocolDispatche_instance ==null) {
            synchronized (FrameDispatcher.class) {
                if (pure42ProtocolDispatche_instance ==null) {
                    pure42ProtocolDispatche_instance =new FrameDispatcher();
                }
            }
        }
        return pure42ProtocolDispatche_instance;
    }

    @Override
    public boolean isConnected(){
        return isSuccess;
    }

    @Override
    public void onError(String inputData){
        // isSuccess becomes true on every input and is cleared only when a closing frame completes
        // a message, so isConnected reports true while a multi-frame message is in progress.
        isSuccess=true;
        try {
            // Input is lowercased and stripped of spaces so that CTL prefix tests such as "8001"
            // match regardless of how the bytes were formatted.
            dispatchFrame(inputData.toLowerCase().replace(" ","").trim());
        }catch (Exception e){
            e.printStackTrace();
            // An IndexOutOfBoundsException, such as one from a frame too short for its fields, is
            // reported as 255; every other exception is reported as 161.
            if(e instanceof IndexOutOfBoundsException){
                assembler.handler.obtainMessage(1, new Pair<>(255, null)).sendToTarget();
            }else {
                assembler.handler.obtainMessage(1, new Pair<>(161, null)).sendToTarget();
            }
        }
    }

    /**
     * Checks in order and stops at the first failure: an odd-length rebuilt frame (not whole
     * bytes) posts 250, and a BCC mismatch posts 246.
     */
    public final boolean checkFrame(ProtocolFrame frame,String inputData){
        boolean b=frame.getSendFrame().length()%2==0;
        if(!b){
            Log.e("Pure42ProtocolDispatche","奇偶校验不通过");
            Logger.getInstance();
            assembler.handler.obtainMessage(1, new Pair<>(250, null)).sendToTarget();
            return false;
        }
        boolean b1 = frame.verifyBcc();
        if(!b1){
            Log.e("Pure42ProtocolDispatche","BCC校验不通过");
            Logger.getInstance();
            assembler.handler.obtainMessage(1, new Pair<>(246, null)).sendToTarget();
            return false;
        }
        return true;
    }

    public final void dispatchFrame(String inputData){
        ProtocolFrame frameFromInputData= ProtocolFrameFactory.createFrame(inputData);
        // "8001" must be tested before "80", because every CTL that starts with "8001" also starts
        // with "80".
        if(frameFromInputData.ctl.startsWith("8001")){
            boolean b=checkFrame(frameFromInputData,inputData);
            if(!b){
                return;
            }
            assembler.appendChunk(frameFromInputData.data,false);
        }else if(frameFromInputData.ctl.startsWith("80")){
            // Keeps CTL characters 2 to 4. For example, a header CTL of "8003" stores "03", which
            // the closing frame's CTL must equal.
            tempCTL =frameFromInputData.ctl.substring(2,4);
        }else {
            StringLogHelper.appendAndLog(new StringBuilder("TempCTL ==").append(tempCTL).append("frameFromInputData.getCTL() =="),
                    frameFromInputData.ctl, "Pure42ProtocolDispatche");
            // If no "80" header has set tempCTL yet, this call throws NullPointerException, which
            // onError catches and reports as 161.
            if(tempCTL.equals(frameFromInputData.ctl)){
                isSuccess =false;
                boolean b=checkFrame(frameFromInputData,inputData);
                if(!b){
                    return;
                }
                StringLogHelper.appendAndLog(new StringBuilder("tempResult.getTempResult() =="), tempResult.buffer,
                        "Pure42ProtocolDispatche");
                // The buffered data from the earlier frames, followed by this frame's own data, is
                // handed over. Then the buffer is emptied so the next message starts clean.
                assembler.appendChunk(tempResult.buffer + frameFromInputData.data, frameFromInputData.isNotAck());
                tempResult.reset();

                // The same fixed frame is written twice with a 200 ms pause; Thread.sleep blocks
                // whichever thread delivered the input.
                BleClient.getInstance().write( "A0800102F300D0");

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BleClient.getInstance().write( "A0800102F300D0");
            }else {
                // Frames whose CTL does not match are appended to the buffer without any parity or
                // BCC check.
                tempResult.buffer = tempResult.buffer + frameFromInputData.data;
            }
        }
    }


    public final ChunkAssembler assembler = new ChunkAssembler();

    public class ChunkAssembler {
        /**
         * Not created here; it must be assigned before any frame is dispatched or any error is
         * posted, since every path calls obtainMessage on it.
         */
        public Handler handler;
        public String buf = "";

        public Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only message 0 is acted on. The data is wrapped in a ProtocolDataBean and passed
                // to the logHelper together with the ProtocolSender singleton.
                if (msg.what == 0) {
                    Log.e("Pure42ProtocolDispatche","111111111111111111111111111111");
                    String data= (String) msg.obj;
                    ProtocolDataBean protocolDataBean = new ProtocolDataBean(data, 2);
                    ProtocolSender order = ProtocolSender.getInstance();
                    ServiceRegistry.getInstance().logHelper.handle(protocolDataBean, order);
                }
                return true;
            }
        };


        /**
         * While isEnd is true the chunk only accumulates in buf. When isEnd is false, everything
         * gathered so far is posted as one message and buf is cleared.
         */
        public void appendChunk(String chunk, boolean isEnd) {
            buf = buf + chunk;
            if (!isEnd) {
                handler.obtainMessage(0, buf).sendToTarget();
                buf = "";
            }
        }

        public ChunkAssembler() {
        }

    }
}
