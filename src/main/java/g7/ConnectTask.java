/*
 * Sends one command for a given service and characteristic: run reads the connector's current
 * client, wraps latch, UUIDs, params and status in a ResetRequest, then either stores an error
 * result at once or transmits through the client with a ResetCallback bound to that request.
 */
package g7;

import app.timer.TimeoutLatch;
import app.ble.request.ResetCallback;
import app.ble.request.ResetRequest;
import base.BaseCallback;

/**
 * 发送指令(封装数据，发送指令)
 *
 */
public class ConnectTask implements Runnable {

    public final BleConnector connector;
    public final TimeoutLatch listener;
    public final String serviceUuid;
    public final String characteristicUuid;
    public final String params;
    public final ServiceStatus callback;

    public ConnectTask(BleConnector connector, TimeoutLatch listener, String serviceUuid, String characteristicUuid, String params, ServiceStatus callback) {
        this.connector = connector;
        this.listener = listener;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        BaseCallback client = connector.client;
        ResetRequest request = new ResetRequest(listener, client,
                serviceUuid, characteristicUuid, params, callback);
        // With no client, storeResult records -1 and a connect-first message and nothing is sent.
        if (client == null) {
            request.storeResult(-1, "请先连接设备");
        } else {
            client.transmit(request.deviceAddress, request.serviceUuid, request.characteristicUuid, new ResetCallback(request));
        }
    }
}
