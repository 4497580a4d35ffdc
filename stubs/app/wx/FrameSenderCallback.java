// Stand-in for the vendor JuLi BLE SDK's AirSync write loop (not in the repo): writes one frame in
// 20-byte pieces through the JuLi GATT writer and reports the frame as a whole.
package app.wx;

import android.os.Handler;
import android.os.Message;

import app.ble.client.BleClient;

import exception.BleWriteException;

public final class FrameSenderCallback implements Handler.Callback {

    public final FrameSender sender;

    public FrameSenderCallback(FrameSender sender) {
        this.sender = sender;
    }

    @Override
    public boolean handleMessage(Message msg) {
        write((String) msg.obj);
        return true;
    }

    /** Writes the pieces, then tells the frame's sender once whether the whole frame went out. */
    public void write(String frame) {
        for (int i = 0; i < frame.length(); i += 40) {
            if (!BleClient.getInstance().writeRaw(frame.substring(i, Math.min(frame.length(), i + 40)), false)) {
                BleClient.notifyResult(new BleWriteException());
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        BleClient.notifyResult(null);
    }
}
