// Stand-in for the vendor JuLi BLE SDK's receive queue (not in the repo): a frame buffer whose
// handler thread hands each queued hex packet (msg.obj) to the receive router.
package app.frame;

import android.os.Handler;

import app.ble.client.DataSender;

public final class DataBufferDispatcher {

    private static final DataBufferDispatcher INSTANCE = new DataBufferDispatcher();

    public final FrameBuffer frameBuffer = new FrameBuffer();

    public static DataBufferDispatcher getInstance() {
        return INSTANCE;
    }

    public static final class FrameBuffer {
        public String buffer = "";
        public Handler frameHandler;
        public final Handler.Callback frameHandlerCallback = DataSender.getInstance().frameHandlerCallback;
    }
}
