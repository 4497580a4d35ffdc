/*
 * Splits a semicolon-separated command string into a list and sends it over the client's ESAM
 * channel. run builds a ListRequest from the latch, UUIDs, split list and status, then either
 * stores a not-connected error or calls esamChannel with an ObjectCallback bound to that request.
 */
package g7;

import app.timer.TimeoutLatch;
import app.ble.request.ListRequest;
import app.ble.request.ObjectCallback;
import base.BaseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要将写入数据转为list
 * <p>
 * 将以分号分隔的指令拆分成多条子指令，并发送这些子指令。
 * </p>
 *
 */
public class DeviceCommandTask implements Runnable {

    public final BleConnector connector;
    public final TimeoutLatch listener;
    public final String serviceUuid;
    public final String characteristicUuid;
    public final String params;
    public final ServiceStatus callback;

    public DeviceCommandTask(BleConnector connector, TimeoutLatch listener, String serviceUuid, String characteristicUuid, String params, ServiceStatus callback) {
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
        ListRequest request = new ListRequest(listener, client,
                serviceUuid, characteristicUuid, listOf(params), callback);

        if (client == null) {
            request.storeResult(-1, "请先连接设备");
        } else {
            // Only the service UUID and the split values go to esamChannel; the characteristic
            // UUID stays on the request.
            client.esamChannel(request.deviceAddress, request.serviceUuid, request.values, new ObjectCallback(request));
        }
    }

    /**
     * params must not be null. An empty string returns null rather than an empty list; "A;B" gives
     * [A, B], "A;;B" gives [A, , B] and "A;B;" gives [A, B] because split drops trailing empty
     * strings.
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
