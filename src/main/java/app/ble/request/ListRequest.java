/*
 * Request task carrying a service UUID and a list of string values for one device. The inherited
 * latch and ServiceStatus response are what ObjectCallback fills in and counts down.
 */
package app.ble.request;

import base.BaseCallback;
import app.bluetooth4.BaseBleTask;
import g7.ServiceStatus;
import app.timer.TimeoutLatch;

import java.util.ArrayList;

//集合数据传输请求
public class ListRequest extends BaseBleTask {
    public String serviceUuid; //服务uuid
    public ArrayList<String> values; //写入数据
    public String deviceAddress;

    public ListRequest(TimeoutLatch connectedLatch, BaseCallback serviceCallback, String deviceAddress, String serviceUuid, ArrayList<String> values, ServiceStatus response) {
        super(connectedLatch, serviceCallback, deviceAddress, response);
        this.deviceAddress = deviceAddress;
        this.serviceUuid = serviceUuid;
        this.values = values;
    }
}
