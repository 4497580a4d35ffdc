package app.protocol50;

import android.util.Log;

import app.ble.TextBuilder;
import app.ble.connect.ServiceRegistry;
import app.command.TlvParser;
import app.protocol.frame.ProtocolDataBean;
import app.protocol.frame.ProtocolSender;

import base.BaseCallback;

import callback.Callback2;

import event.StatusHandler;

import g7.ServiceStatus;

import java.util.ArrayList;

/**
 * The SDK's handler for the 50 protocols (ChongQing and GuangDong): each request installs the
 * listener for its reply as ServiceRegistry's dataHelper, which the 50 receiver
 * (app.protocol.frame.ProtocolDispatcher) calls, and then sends through the 50 sender. A reply
 * whose content starts with "00" is a success.
 */
public class Pure50Handler extends BaseCallback {
    public ServiceStatus result;

    public Pure50Handler() {
        super(5);
    }

    @Override
    public void transmit(String callno, String mac, String data, final Callback2 callback) {
        send(mac, data, callback, false);
    }

    @Override
    public void esamChannel(String callno, String mac, ArrayList<String> tlvList, final Callback2 callback) {
        String tlv = TlvParser.getInstance().encodeTlvList(tlvList);
        send(mac, TextBuilder.create("20").append(TlvParser.getInstance().encodeLength(true, tlv)).append(tlv).toString(), callback, true);
    }

    @Override
    public void iccChannel(String callno, String mac, ArrayList<String> tlvList, final Callback2 callback) {
        String tlv = TlvParser.getInstance().encodeTlvList(tlvList);
        send(mac, TextBuilder.create("10").append(TlvParser.getInstance().encodeLength(true, tlv)).append(tlv).toString(), callback, true);
    }

    @Override
    public void transmitRaw(String callno, String mac, String data, final Callback2 callback) {
        send(mac, data, callback, false);
    }

    // checkStatus: the reply's first byte is the channel status, "00" for success
    public final void send(String cmd, String data, final Callback2 callback, final boolean checkStatus) {
        this.result = new ServiceStatus();
        ServiceRegistry.getInstance().dataHelper = new StatusHandler() {
            @Override
            public void handle(ProtocolDataBean dataBean, ProtocolSender sender) {
                String content = dataBean.getContent();
                Log.d("Pure50Handler", "reply: " + content);
                result.serviceCode = !checkStatus || content.startsWith("00") ? 0 : -1;
                result.serviceInfo = content;
                callback.onResult(result);
            }
        };
        ProtocolSender.getInstance().sendCommand(cmd, data);
    }
}
