/*
 * Splits a semicolon-separated command string and sends the parts over the client's ICC channel.
 * run builds a StringListRequest from the latch, UUIDs, list and status, then either stores a
 * not-connected error or calls iccChannel with a ValueCallback bound to that request.
 */
package g7;

import app.timer.TimeoutLatch;
import app.ble.request.StringListRequest;
import app.ble.request.ValueCallback;
import base.BaseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 拆分指令：
 * <p>
 * 将以分号分隔的指令拆分成多条子指令，并发送这些子指令。
 * </p>
 */
public class SplitCommandTask implements Runnable {

    public final BleConnector connector;
    public final TimeoutLatch listener;
    public final String serviceUuid;
    public final String characteristicUuid;
    public final String params;
    public final ServiceStatus callback;

    public SplitCommandTask(BleConnector connector, TimeoutLatch listener, String serviceUuid, String characteristicUuid, String params, ServiceStatus callback) {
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
        StringListRequest request = new StringListRequest(listener, client,
                serviceUuid, characteristicUuid, listOf(params), callback);
        if (client == null) {
            request.storeResult(-1, "请先连接设备");
        } else {
            // The characteristic UUID is not passed to iccChannel; it stays on the request with
            // the other inputs.
            client.iccChannel(request.deviceAddress, request.serviceUuid, request.values, new ValueCallback(request));
        }
    }

    /**
     * params must not be null, and an empty string returns null instead of an empty list; "X;Y;Z"
     * gives [X, Y, Z], "X;" gives [X] since trailing empties are dropped, and ";X" gives [, X]
     * since a leading empty is kept.
     */
    private static ArrayList<String> listOf(final String params) {
        ArrayList<String> list = null;
        if (!params.equals("")) {
            list = new ArrayList<>();

            if (params.contains(";")) {
                String[] split = params.split(";");
                for (int i = 0; i < split.length; i++) {
                    list.add(split[i]);
                }
            } else {
                list.add(params);
            }
        }
        return list;
    }

}
