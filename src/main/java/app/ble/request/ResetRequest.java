/*
 * Request task naming a service UUID and a characteristic UUID on a device for a reset.
 * ResetCallback fills the inherited response and counts down the inherited latch; deviceAddress is
 * also stored here.
 */
package app.ble.request;

import base.BaseCallback;
import app.bluetooth4.BaseBleTask;
import g7.ServiceStatus;
import app.timer.TimeoutLatch;

public class ResetRequest extends BaseBleTask {
    public String serviceUuid; //服务uuid
    public String characteristicUuid; //特征值uuid
    public String deviceAddress;

    public ResetRequest(TimeoutLatch connectedLatch, BaseCallback serviceCallback, String deviceAddress, String serviceUuid, String characteristicUuid, ServiceStatus response) {
        super(connectedLatch, serviceCallback, deviceAddress, response);
        this.deviceAddress = deviceAddress;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
    }
}
