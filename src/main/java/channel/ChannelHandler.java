/*
 * Sends requests to a device through the Pure33Sender singleton and turns each reply into a
 * ServiceStatus for the caller's Callback2. Each public method replaces the result field, builds
 * an anonymous CallbackHandler, stores it as ServiceRegistry's deviceHelper and only then sends,
 * so the handler is in place before the request goes out. Because the registry holds a single
 * deviceHelper, a new call replaces the handler of any call still waiting. The esam and ICC paths
 * frame a TLV list with a length prefix, while transmit and transmitRaw send their string
 * unchanged.
 */
package channel;

import g7.ServiceStatus;

import app.monitor.LogUtils;

import java.util.ArrayList;

import app.command.TlvParser;

import app.bluetooth4.BleOperations;

import app.ble.connect.ServiceRegistry;

import base.BaseCallback;

import app.protocol.frame.ProtocolDataBean;

import pure33.protocol.Pure33Sender;

import event.CallbackHandler;

import callback.Callback2;

/**
 * 处理通道type
 */
public class ChannelHandler extends BaseCallback {
    /**
     * Filled in by the current handler and passed to the callback; each request method replaces it
     * with a new object before sending.
     */
    public ServiceStatus result;
    public BleOperations dispatcher;

    public ChannelHandler() {
        super(5);
    }

    /**
     * Sends channelType itself as the payload; the service code that parseResponse reads from the
     * reply chooses success (0x00) or failure (-1), and in both cases serviceInfo gets the raw
     * reply content.
     */
    @Override
    public void transmit(String requestId, String address, String channelType, final Callback2 callback) {
        dispatcher = new BleOperations();
        result = new ServiceStatus();
        CallbackHandler requestHandler = new CallbackHandler() {
            @Override
            public void handle(ProtocolDataBean pureC33DataBean, Pure33Sender sender) {
                if (TlvParser.getInstance().parseResponse(pureC33DataBean.getContent()).serviceCode == 0x00) {
                    result.serviceCode = 0x00;
                    result.serviceInfo = pureC33DataBean.getContent();
                    callback.onResult(result);
                } else {
                    result.serviceCode = -1;
                    result.serviceInfo = pureC33DataBean.getContent();
                    callback.onResult(result);
                }
            }
        };
        ServiceRegistry.getInstance().deviceHelper = requestHandler;
        Pure33Sender.getInstance().send(address, channelType);
    }


    @Override
    public void esamChannel(String requestId, String address, ArrayList<String> request, final Callback2 callback) {
        dispatcher = new BleOperations();
        result = new ServiceStatus();
        // The outgoing frame is the length prefix computed over the encoded TLV list, followed by
        // that list.
        String encodeTlvList = TlvParser.getInstance().encodeTlvList(request);
        String lengthPrefix = TlvParser.getInstance().encodeLength(false, encodeTlvList);
        String encodeString = lengthPrefix + encodeTlvList;
        CallbackHandler requestHandler = new CallbackHandler() {
            @Override
            public void handle(ProtocolDataBean pureC33DataBean, Pure33Sender sender) {
                ServiceStatus serviceStatus = TlvParser.getInstance().parseResponseData(pureC33DataBean.getContent());
                if (serviceStatus.serviceCode == 0x00) {
                    // On success the reply's TLV payload is split into a list for serviceObject,
                    // while serviceInfo holds a fixed message rather than reply data.
                    ArrayList<String> parseTlvList = TlvParser.getInstance().parseTlvList(serviceStatus.serviceInfo);
                    result.serviceCode = 0x00;
                    result.serviceInfo = "esam通道成功";
                    result.serviceObject = parseTlvList;
                    callback.onResult(result);
                } else {
                    result.serviceCode = -1;
                    result.serviceInfo = "esam通道失败";
                    // On failure the raw reply content is returned as serviceObject so the caller
                    // can inspect it.
                    result.serviceObject = pureC33DataBean.getContent();
                    callback.onResult(result);

                }
            }
        };
        ServiceRegistry.getInstance().deviceHelper = requestHandler;
        Pure33Sender.getInstance().send(address, encodeString);
    }

    @Override
    public void iccChannel(String requestId, String address, ArrayList<String> request, final Callback2 callback) {
        dispatcher = new BleOperations();
        result = new ServiceStatus();
        String encodeTlvList = TlvParser.getInstance().encodeTlvList(request);
        String lengthPrefix = TlvParser.getInstance().encodeLength(false, encodeTlvList);
        String encodeString = lengthPrefix + encodeTlvList;
        CallbackHandler requestHandler = new CallbackHandler() {
            @Override
            public void handle(ProtocolDataBean pureC33DataBean, Pure33Sender sender) {
                ServiceStatus serviceStatus = TlvParser.getInstance().parseResponseData(pureC33DataBean.getContent());
                LogUtils.error("ProWx33FunctionHandler", "pure33DataBean.getContent() =" + pureC33DataBean.getContent());
                if (serviceStatus.serviceCode == 0x00) {
                    ArrayList<String> parseTlvList = TlvParser.getInstance().parseTlvList(serviceStatus.serviceInfo);
                    result.serviceCode = 0x00;
                    result.serviceInfo = "ICC通道成功";
                    result.serviceObject = parseTlvList;
                    callback.onResult(result);
                } else {
                    result.serviceCode = -1;
                    result.serviceInfo = "ICC通道失败";
                    result.serviceObject = pureC33DataBean.getContent();
                    callback.onResult(result);

                }
            }
        };
        ServiceRegistry.getInstance().deviceHelper = requestHandler;
        Pure33Sender.getInstance().send(address, encodeString);
    }

    /**
     * Nothing is parsed here: the request string is sent unframed, and every reply is reported as
     * success (0x00) with its raw content.
     */
    @Override
    public void transmitRaw(String requestId, String address, String request, final Callback2 callback) {
        dispatcher = new BleOperations();
        result = new ServiceStatus();
        CallbackHandler requestHandler = new CallbackHandler() {
            @Override
            public void handle(ProtocolDataBean pureC33DataBean, Pure33Sender sender) {
                result.serviceCode = 0x00;
                result.serviceInfo = pureC33DataBean.getContent();
                callback.onResult(result);
            }
        };
        ServiceRegistry.getInstance().deviceHelper = requestHandler;
        Pure33Sender.getInstance().send(address, request);
    }

}
