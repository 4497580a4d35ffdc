/*
 * Bridges card-channel requests onto BLE command sending and reports each reply to the caller's
 * Callback2 from an asynchronous RequestHandler. Each of the four entry points creates a fresh
 * BleOperations and ServiceStatus, stores them in the public fields, and sends a command for the
 * given mac. The two TLV paths wrap the list as status, length and encoded TLVs before sending,
 * and on success decode the reply payload back into a TLV list. The handlers read the result field
 * only when the reply arrives, so they fill whichever ServiceStatus the most recent call stored
 * there.
 */
package app.channel;

import app.bluetooth4.BleOperations;
import app.command.TlvParser;
import app.monitor.LogUtils;
import app.protocol.frame.ProtocolDataBean;

import java.util.ArrayList;

import base.BaseCallback;
import event.RequestHandler;
import g7.ServiceStatus;
import protocol3.ProtocolSender;
import callback.Callback2;

public class CardChannelHandler extends BaseCallback
{
    public BleOperations channel;

    public ServiceStatus result;

    public CardChannelHandler() {
        super(5);
    }

    /**
     * Sends data unchanged through sendCommand. The reply is parsed only to pick serviceCode 0 or
     * -1, and in both cases serviceInfo carries the raw reply content rather than the parsed form.
     */
    @Override
    public void transmit(String callno, String mac, String data, final Callback2 callback)
    {
        channel = new BleOperations();
        result = new ServiceStatus();
        channel.sendCommand(mac, data, new RequestHandler() {
            @Override
            public void handle(ProtocolDataBean protocolDataBean, ProtocolSender order) {
                // Only the serviceCode of the parsed response is used here; the parsed object is
                // then dropped.
                if (TlvParser.getInstance().parseResponse(protocolDataBean.getContent()).serviceCode == 0) {
                    result.serviceCode = 0;
                    result.serviceInfo = protocolDataBean.getContent();
                    callback.onResult(result);
                } else {
                    result.serviceCode = -1;
                    result.serviceInfo = protocolDataBean.getContent();
                    callback.onResult(result);
                }
            }
        });
    }

    @Override
    public void esamChannel(String callno, String mac, ArrayList<String> tlvList, final Callback2 callback)
    {
        channel = new BleOperations();
        result = new ServiceStatus();
        // The TLV list must be encoded first because the length field that follows is computed
        // over this encoded string.
        String dataTlvList = TlvParser.getInstance().encodeTlvList(tlvList);
        // The request is laid out as status (encodeStatus(true)), then the length of the TLV data,
        // then the TLV data itself.
        String resCommand = TlvParser.getInstance().encodeStatus(true) +
                TlvParser.getInstance().encodeLength(false, dataTlvList) +
                dataTlvList;
        // This request goes out through sendEsamCommand. iccChannel builds the same request but
        // sends it through sendIccCommand.
        channel.sendEsamCommand(mac, resCommand, new RequestHandler() {
            @Override
            public void handle(ProtocolDataBean protocolDataBean, ProtocolSender order) {
                // parseResponseData splits the reply into a code and a payload. Only on code 0 is
                // the payload itself treated as a TLV list.
                ServiceStatus serviceStatus = TlvParser.getInstance().parseResponseData(protocolDataBean.getContent());
                if (serviceStatus.serviceCode== 0){
                    ArrayList<String> resTlvList = TlvParser.getInstance().parseTlvList(serviceStatus.serviceInfo);
                    result.serviceCode = 0;
                    result.serviceInfo ="esam通道成功";
                    // On success serviceObject holds the decoded list of TLV strings, while
                    // serviceInfo holds only a fixed message.
                    result.serviceObject = resTlvList;
                    callback.onResult(result);
                }else {
                    result.serviceCode = -1;
                    result.serviceInfo = "esam通道失败";
                    // On failure serviceObject holds the whole raw reply string instead of a list,
                    // so callers must check serviceCode before casting serviceObject.
                    result.serviceObject = protocolDataBean.getContent();
                    callback.onResult(result);
                }
            }
        });
    }

    @Override
    public void iccChannel(String callno, String mac, ArrayList<String> tlvList, final Callback2 callback)
    {
        channel = new BleOperations();
        result = new ServiceStatus();
        String dataTlvList = TlvParser.getInstance().encodeTlvList(tlvList);
        String resCommand = TlvParser.getInstance().encodeStatus(true) +
                TlvParser.getInstance().encodeLength(false, dataTlvList) +
                dataTlvList;
        channel.sendIccCommand(mac, resCommand, new RequestHandler() {
            @Override
            public void handle(ProtocolDataBean protocolDataBean, ProtocolSender order) {
                // Same reply handling as esamChannel; the raw reply is also logged before the code
                // is checked.
                ServiceStatus serviceStatus = TlvParser.getInstance().parseResponseData(protocolDataBean.getContent());
                LogUtils.error("ProWx33FunctionHandler", "pure33DataBean.getContent() =" + protocolDataBean.getContent());
                if (serviceStatus.serviceCode == 0) {
                    ArrayList<String> resTlvList = TlvParser.getInstance().parseTlvList(serviceStatus.serviceInfo);
                    result.serviceCode = 0;
                    result.serviceInfo = "ICC通道成功";
                    result.serviceObject = resTlvList;
                    callback.onResult(result);
                } else {
                    result.serviceCode = -1;
                    result.serviceInfo = "ICC通道失败";
                    result.serviceObject = protocolDataBean.getContent();
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Writes data through sendRawCommand and never inspects the reply. serviceCode is always 0 and
     * serviceInfo is the raw reply content.
     */
    @Override
    public void transmitRaw(String callno, String mac, String data, final Callback2 callback){
        channel = new BleOperations();
        result = new ServiceStatus();
        channel.sendRawCommand(mac, data, new RequestHandler() {
            @Override
            public void handle(ProtocolDataBean protocolDataBean, ProtocolSender order) {
                result.serviceCode = 0;
                result.serviceInfo = protocolDataBean.getContent();
                callback.onResult(result);
            }
        });
    }
}
