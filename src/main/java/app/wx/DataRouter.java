/*
 * Routes a decoded payload by its leading characters: "33" goes to Pure33Dispatcher when
 * SdkSettings.area is 1340 and to ProtocolReceiver otherwise, "9F" goes to BleDispatcher9F, and
 * anything else is dropped.
 */
package app.wx;

import dispatch.BleDispatcher9F;
import event.ConnectionListener;
import app.config.SdkSettings;
import pure33.protocol.Pure33Dispatcher;
import protocol3.ProtocolReceiver;

/**
 * 数据分发器
 */
public class DataRouter implements ConnectionListener {

    public static final DataRouter instance = new DataRouter();

    public boolean busy = false;

    @Override
    public boolean isConnected() {
        return busy;
    }

    @Override
    public void onError(String str) {
        // busy, which isConnected reports, is true only while a dispatch is running.
        busy = true;
        if (str.startsWith("33")) {
            if (SdkSettings.area == 1340) {
                Pure33Dispatcher.getInstance().onError(str);
            } else {
                ProtocolReceiver.getInstance().onError(str);
            }
        } else if (str.startsWith("9F")) {
            BleDispatcher9F.getInstance().onError(str);
        }
        busy = false;
    }
}
