// Stand-in for the vendor JuLi BLE SDK's receive router (not in the repo): hands each notified
// hex packet to the receiver of the active product type. The only type the SDK selects is
// WeChat + 33 (ProfileRegistry), whose receiver is the AirSync handler app.wx.WxProtocolHandler.
package app.ble.client;

import android.os.Handler;

import app.wx.WxProtocolHandler;

public final class DataSender {

    private static final DataSender INSTANCE = new DataSender();

    private WxProtocolHandler receiver;

    /** Handler-thread form of dispatch: msg.obj is the hex packet. */
    public final Handler.Callback frameHandlerCallback = msg -> {
        dispatch((String) msg.obj);
        return true;
    };

    public static DataSender getInstance() {
        return INSTANCE;
    }

    public synchronized void dispatch(String hex) {
        if (receiver == null) {
            receiver = new WxProtocolHandler();
        }
        receiver.onError(hex);
    }
}
