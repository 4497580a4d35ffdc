// Stand-in for the vendor JuLi BLE SDK's AirSync sender (not in the repo). A complete "FE01..."
// frame is sent as it is; any other hex (a 0x33 protocol frame) is wrapped first in an AirSync
// RecvDataPush (cmd 30001: field 1 empty base response, field 2 the data). Frames go to the
// handler thread (FrameSenderCallback), or are written at once when no handler is set.
package app.wx;

import android.os.Handler;

import app.ble.util.BleUtils;

import config.ExtraConfig;

import hexutil.HexUtils;
import hexutil.Stopwatch;

public final class FrameSender {

    private static final FrameSender INSTANCE = new FrameSender();

    public static int frameId = 1;

    public Handler handler;
    public ExtraConfig extra;
    public Stopwatch stopwatch;
    public StringBuilder buffer = new StringBuilder();

    public static FrameSender getInstance() {
        return INSTANCE;
    }

    public void send(String hex) {
        String frame = hex.toUpperCase();
        if (!frame.startsWith("FE01")) {
            String body = "0A00" + "12" + BleUtils.encodeVarintHex(HexUtils.toHexWithWidth(frame.length() / 2, 1)) + frame;
            frame = ("FE01" + HexUtils.toHexWithWidth(body.length() / 2 + 8, 2) + HexUtils.toHexWithWidth(30001, 2)
                    + HexUtils.toHexWithWidth(frameId, 2) + body).toUpperCase();
        }
        frameId++;
        Handler current = handler;
        if (current != null) {
            current.obtainMessage(0, frame).sendToTarget();
        } else {
            new FrameSenderCallback(this).write(frame);
        }
    }
}
