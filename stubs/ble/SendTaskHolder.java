// Stand-in for the vendor JuLi BLE SDK's write-result holder (not in the repo): the packet
// senders of the 50 protocols (app.protocol.frame, app.protocol2) register here the listener that
// the GATT writer tells of each written packet, so the next one goes out or the failed one is
// sent again.
package ble;

import exception.BleException;

public final class SendTaskHolder {

    private static final SendTaskHolder INSTANCE = new SendTaskHolder();

    public SendListener listener;

    public static SendTaskHolder getInstance() {
        return INSTANCE;
    }

    public interface SendListener {
        void onSendSuccess();

        void onSendFailure(BleException exception);
    }
}
