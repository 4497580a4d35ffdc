// Stand-in for the vendor JuLi BLE SDK's DSRC-9F receiver (not in the repo). The SDK's 9F family
// only has no-op handlers (app.protocol.listener.DataCallbackAdapter), so frames are just logged.
package dispatch;

import android.util.Log;

import event.ConnectionListener;

public final class BleDispatcher9F implements ConnectionListener {

    private static final BleDispatcher9F INSTANCE = new BleDispatcher9F();

    public static BleDispatcher9F getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void onError(String frame) {
        Log.d("BleDispatcher9F", "9F frame: " + frame);
    }
}
