package app.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;

import hexutil.HexUtils;

/**
 * The response being put together from BLE notifications: bytes still expected, frames still
 * expected, and the bytes so far.
 */
public final class RxBuffer {
    public static int remaining;
    public static int frames;
    public static ByteArrayOutputStream buffer = new ByteArrayOutputStream(128);

    private RxBuffer() {
    }

    public static void dump(byte[] data) {
        Log.d("RxBuffer", data == null ? "null" : HexUtils.bytesToHex(data));
    }
}
