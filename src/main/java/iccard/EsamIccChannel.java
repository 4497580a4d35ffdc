/*
 * Sends command frames to a device over BLE and reports each reply through the caller's Callback2
 * as a ServiceStatus. Each method creates a fresh client and result, builds a ResultHandler that
 * fills in result when the reply arrives, and then sends. transmit and transmitRaw pass data
 * unchanged, while esamChannel and iccChannel TLV-encode a list behind a channel prefix and
 * length. The handler is registered, on the shared ServiceRegistry or through the client for
 * iccChannel, before sending so that the reply finds it.
 */
package iccard;

import app.bluetooth4.BleOperations;
import app.ble.connect.ServiceRegistry;
import app.command.TlvParser;
import app.protocol.frame.ProtocolDataBean;

import base.BaseCallback;

import callback.Callback2;

import event.ResultHandler;

import java.util.ArrayList;
import java.util.Objects;

import protocol4.ProtocolSender;

import g7.ServiceStatus;

public class EsamIccChannel extends BaseCallback {

    /**
     * Replaced at the start of every call. Handlers write to this field when the reply arrives, so
     * they fill whichever ServiceStatus the latest call on this instance created.
     */
    public ServiceStatus result;
    public BleOperations client;

    public EsamIccChannel() {
        super(5);
    }

    @Override
    public void transmit(String assetId, String deviceId, String data, Callback2 callback) {
        client = new BleOperations();
        result = new ServiceStatus();
        ResultHandler resultHandler = new ResultHandler() {
            @Override
            public void handle(ProtocolDataBean beanData, ProtocolSender sender) {
                // Any non-zero service code from the parsed reply becomes -1. In both cases
                // serviceInfo carries the raw reply content.
                ServiceStatus tlvData = TlvParser.getInstance().parseResponse(beanData.getContent());
                if (tlvData.serviceCode == 0) {
                    result.serviceCode = 0;
                    result.serviceInfo = beanData.getContent();
                    callback.onResult(result);
                } else {
                    result.serviceCode = -1;
                    result.serviceInfo = beanData.getContent();
                    callback.onResult(result);
                }
            }
        };

        // The handler must be registered before sending so that the reply is routed to it. The
        // registry field holds one handler, so a later call replaces it.
        ServiceRegistry.getInstance().callbackHelper = resultHandler;
        Objects.requireNonNull(ServiceRegistry.getInstance());
        ProtocolSender.getInstance().send(deviceId, data);
    }

    @Override
    public void esamChannel(String assetId, String deviceId, ArrayList<String> data, Callback2 callback) {
        client = new BleOperations();
        result = new ServiceStatus();
        // The list items are TLV-encoded into one string. The frame is the 02 prefix, then the
        // encoded length of that string, then the string itself.
        String param = TlvParser.getInstance().encodeTlvList(data);
        String frame = new StringBuilder("02")
                .append(TlvParser.getInstance().encodeLength(false, param))
                .append(param)
                .toString();

        ResultHandler resultHandler = new ResultHandler() {
            @Override
            public void handle(ProtocolDataBean beanData, ProtocolSender sender) {
                // On success, the reply payload is split back into a TLV list for serviceObject
                // and serviceInfo gets a fixed message. On failure, serviceObject holds the raw
                // reply instead.
                ServiceStatus tlvData = TlvParser.getInstance().parseResponseData(beanData.getContent());
                if (tlvData.serviceCode == 0) {
                    ArrayList<String> tlvList = TlvParser.getInstance().parseTlvList(tlvData.serviceInfo);
                    result.serviceCode = 0;
                    result.serviceInfo = "esam\u901a\u9053\u6210\u529f";
                    result.serviceObject = tlvList;
                    callback.onResult(result);
                } else {
                    result.serviceCode = -1;
                    result.serviceInfo = "esam\u901a\u9053\u5931\u8d25";
                    result.serviceObject = beanData.getContent();
                    callback.onResult(result);
                }
            }
        };

        Objects.requireNonNull(client);
        ServiceRegistry.getInstance().callbackHelper = resultHandler;
        Objects.requireNonNull(ServiceRegistry.getInstance());
        ProtocolSender.getInstance().send(deviceId, frame);

    }

    @Override
    public void iccChannel(String assetId, String deviceId, ArrayList<String> data, Callback2 callback) {

        client = new BleOperations();
        result = new ServiceStatus();
        String param = TlvParser.getInstance().encodeTlvList(data);
        // Same layout as esamChannel but with the "01" prefix.
        String frame = new StringBuilder("01")
                .append(TlvParser.getInstance().encodeLength(false, param))
                .append(param)
                .toString();

        // Same reply handling as esamChannel; only the fixed messages differ.
        ResultHandler resultHandler = new ResultHandler() {
            @Override
            public void handle(ProtocolDataBean beanData, ProtocolSender sender) {
                ServiceStatus tlvData = TlvParser.getInstance().parseResponseData(beanData.getContent());
                if (tlvData.serviceCode == 0) {
                    ArrayList<String> tlvList = TlvParser.getInstance().parseTlvList(tlvData.serviceInfo);
                    result.serviceCode = 0;
                    result.serviceInfo = "ICC\u901a\u9053\u6210\u529f";
                    result.serviceObject = tlvList;
                    callback.onResult(result);
                } else {
                    result.serviceCode = -1;
                    result.serviceInfo = "ICC\u901a\u9053\u5931\u8d25";
                    result.serviceObject = beanData.getContent();
                    callback.onResult(result);
                }
            }
        };

        // Unlike the other calls, the handler is handed to the client, which registers it and
        // sends the frame.
        client.sendWithResultHandler(deviceId, frame, resultHandler);

    }

    @Override
    public void transmitRaw(String assetId, String deviceId, String data, Callback2 callback) {
        client = new BleOperations();
        result = new ServiceStatus();
        ResultHandler resultHandler = new ResultHandler() {
            @Override
            public void handle(ProtocolDataBean beanData, ProtocolSender sender) {
                // No parsing: every reply counts as success and its raw content is passed on.
                result.serviceCode = 0;
                result.serviceInfo = beanData.getContent();
                callback.onResult(result);
            }
        };

        ServiceRegistry.getInstance().callbackHelper = resultHandler;
        Objects.requireNonNull(ServiceRegistry.getInstance());
        ProtocolSender.getInstance().send(deviceId, data);
    }
}
