/*
 * Completes a StringListRequest: it copies code, info and result object from the received status
 * into the request's response, then counts down its latch to release the waiting caller.
 */
package app.ble.request;

import callback.Callback2;
import g7.ServiceStatus;

public class ValueCallback implements Callback2 {

    public final StringListRequest request;

    public ValueCallback(StringListRequest request) {
        this.request = request;
    }

    @Override
    public void onResult(ServiceStatus serviceStatus) {
        ServiceStatus response = request.response;
        response.serviceCode = serviceStatus.serviceCode;
        response.serviceInfo = serviceStatus.serviceInfo;
        response.serviceObject = serviceStatus.serviceObject;
        request.connectedLatch.countDown();
    }
}
