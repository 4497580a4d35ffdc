/*
 * Request task naming one service UUID and one characteristic UUID on a device. The inherited
 * latch and response are filled in and released by MessageCallback; deviceAddress is kept here as
 * well as in the base task.
 */
package app.ble.request;

import base.BaseCallback;
import app.bluetooth4.BaseBleTask;
import g7.ServiceStatus;
import app.timer.TimeoutLatch;

public class MessageRequest extends BaseBleTask {
    public String serviceUuid; //服务uuid
    public String characteristicUuid; //特征值uuid
    public String deviceAddress;

    public MessageRequest(TimeoutLatch connectedLatch, BaseCallback serviceCallback, String deviceAddress, String serviceUuid, String characteristicUuid, ServiceStatus response) {
        super(connectedLatch, serviceCallback, deviceAddress, response);
        this.deviceAddress = deviceAddress;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }
}
