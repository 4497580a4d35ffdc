/*
 * Same shape as ListRequest: a service UUID and string values for one device. Its inherited latch
 * and response are completed by ValueCallback, and the values list is stored as given.
 */
package app.ble.request;

import base.BaseCallback;
import app.bluetooth4.BaseBleTask;
import g7.ServiceStatus;
import app.timer.TimeoutLatch;

import java.util.ArrayList;

public class StringListRequest extends BaseBleTask {
    public String serviceUuid; //服务uuid
    public ArrayList<String> values; //写入数据
    public String deviceAddress;

    public StringListRequest(TimeoutLatch connectedLatch, BaseCallback serviceCallback, String deviceAddress, String serviceUuid, ArrayList<String> values, ServiceStatus response) {
        super(connectedLatch, serviceCallback, deviceAddress, response);
        this.deviceAddress = deviceAddress;
        this.serviceUuid = serviceUuid;
        this.values = values;
    }
}
