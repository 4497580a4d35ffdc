/*
 * Completes a ResetRequest. The received code is kept, but the info is always replaced by a fixed
 * text, whatever the code. The latch is counted down last, so the waiter sees all three fields.
 */
package app.ble.request;

import callback.Callback2;
import g7.ServiceStatus;

public class ResetCallback implements Callback2 {

    public final ResetRequest request;

    public ResetCallback(ResetRequest request) {
        this.request = request;
    }

    @Override
    public void onResult(ServiceStatus serviceStatus) {
        // the received info text is stored as the result object
        ServiceStatus response = request.response;
        response.serviceCode = serviceStatus.serviceCode;
        response.serviceInfo = "复位成功";
        response.serviceObject = serviceStatus.serviceInfo;
        request.connectedLatch.countDown();
    }
}
