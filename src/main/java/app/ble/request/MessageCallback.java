/*
 * Completes a MessageRequest: it copies the received status code and info into the request's own
 * response, then counts down its latch so the waiting caller can read them.
 */
package app.ble.request;

import callback.Callback2;
import g7.ServiceStatus;

public class MessageCallback implements Callback2 {

    public final MessageRequest request;

    public MessageCallback(MessageRequest request) {
        this.request = request;
    }

    @Override
    public void onResult(ServiceStatus serviceStatus) {
        ServiceStatus response = request.response;
        response.serviceCode = serviceStatus.serviceCode;
        response.serviceInfo = serviceStatus.serviceInfo;
        request.connectedLatch.countDown();
    }
}
