package app.wx;

import dispatch.BleDispatcher9F;
import event.ConnectionListener;
import model.ProductInfo;
import pure33.protocol.Pure33Dispatcher;
import protocol3.Protocol3Handler;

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
        busy = true;
        if (str.startsWith("33")) {
            if (ProductInfo.modelCode == 1340) {
                Pure33Dispatcher.getInstance().onError(str);
            } else {
                Protocol3Handler.getInstance().onError(str);
            }
        } else if (str.startsWith("9F")) {
            BleDispatcher9F.getInstance().onError(str);
        }
        busy = false;
    }
}
