/*
 * Sends a command through the shared ProtocolSender and reports the reply to a Callback2 as a
 * ServiceStatus. Each of the four entry points first replaces the buffer and result fields. It
 * then installs an EventHandler as the registry's single logHelper, replacing any earlier one, and
 * only after that calls sendCommand with str2 as its first argument. transmit and transmitRaw pass
 * str3 through unchanged and report every reply with code 0, while esamChannel and iccChannel wrap
 * a TLV list in a tagged frame and judge the reply by its first two characters. The handlers read
 * the result field when the reply arrives, so they fill the ServiceStatus created by the latest
 * call on this object.
 */
package app.function;

import android.util.Log;

import app.protocol.frame.ProtocolDataBean;

import callback.Callback2;

import event.EventHandler;

import base.BaseCallback;

import java.util.ArrayList;

import app.bluetooth4.BleOperations;

import app.protocol2.ProtocolSender;

import app.ble.connect.ServiceRegistry;

import g7.ServiceStatus;

import app.ble.TextBuilder;

import app.command.TlvParser;

public class ProShanxi50FunctionHandler extends BaseCallback {
    public BleOperations buffer;

    public ServiceStatus result;

    public ProShanxi50FunctionHandler() {
        super(5);
    }

    @Override
    public void transmit(String str, String str2, String str3, final Callback2 callback) {
        this.buffer = new BleOperations();
        this.result = new ServiceStatus();
        EventHandler onCallbackListener = new EventHandler() {

            // Any reply counts as success: code 0 with the raw content as serviceInfo, and the
            // caller's callback then receives that same result object.
            @Override
            public void handle(ProtocolDataBean pure50DataBean, ProtocolSender protocolSender) {
                ProShanxi50FunctionHandler.this.result.serviceCode = 0;
                ProShanxi50FunctionHandler.this.result.serviceInfo = pure50DataBean.getContent();
                callback.onResult(ProShanxi50FunctionHandler.this.result);
            }
        };
        ServiceRegistry.getInstance().logHelper = onCallbackListener;
        ServiceRegistry.getInstance().getClass();
        ProtocolSender.getInstance().sendCommand(str2, str3);
    }

    @Override
    public void esamChannel(String str, String str2, ArrayList<String> arrayList, final Callback2 callback) {
        this.buffer = new BleOperations();
        this.result = new ServiceStatus();
        String encodeTlvList = TlvParser.getInstance().encodeTlvList(arrayList);
        // Builds "20", then the length field that encodeLength derives from the encoded TLV
        // string, then that string itself.
        StringBuilder builder = TextBuilder.create("20").append(TlvParser.getInstance().encodeLength(true, encodeTlvList)).append(encodeTlvList);
        buffer.getClass();
        ServiceRegistry.getInstance().logHelper = new EventHandler() {

            @Override
            public void handle(ProtocolDataBean pure50DataBean, ProtocolSender protocolSender) {
                Log.e("ProShanxi50FunctionHandler", TextBuilder.create("111pure50DataBean.getContent() ==").append(pure50DataBean.getContent()).toString());
                // Needs content of at least two characters; a "00" prefix gives code 0, any other
                // prefix gives -1, and serviceInfo holds the full content either way.
                if ("00".equals(pure50DataBean.getContent().substring(0, 2))) {
                    ProShanxi50FunctionHandler.this.result.serviceCode = 0;
                    ProShanxi50FunctionHandler.this.result.serviceInfo = pure50DataBean.getContent();
                } else {
                    ProShanxi50FunctionHandler.this.result.serviceCode = -1;
                    ProShanxi50FunctionHandler.this.result.serviceInfo = pure50DataBean.getContent();
                }
                callback.onResult(ProShanxi50FunctionHandler.this.result);
            }
        };
        ServiceRegistry.getInstance().getClass();
        ProtocolSender.getInstance().sendCommand(str2, builder.toString());
    }

    @Override
    public void iccChannel(String str, String str2, ArrayList<String> arrayList, final Callback2 callback) {
        this.buffer = new BleOperations();
        this.result = new ServiceStatus();
        String encodeTlvList = TlvParser.getInstance().encodeTlvList(arrayList);
        // Same framing as esamChannel, but with a leading "10".
        StringBuilder builder = TextBuilder.create("10").append(TlvParser.getInstance().encodeLength(true, encodeTlvList)).append(encodeTlvList);
        buffer.getClass();
        ServiceRegistry.getInstance().logHelper = new EventHandler() {

            @Override
            public void handle(ProtocolDataBean pure50DataBean, ProtocolSender protocolSender) {
                Log.e("ProShanxi50FunctionHandler", TextBuilder.create("pure50DataBean.getContent() ==").append(pure50DataBean.getContent()).toString());
                // Only a "00" prefix sets code and info here; for any other reply the callback
                // receives the ServiceStatus with the values it was created with.
                if ("00".equals(pure50DataBean.getContent().substring(0, 2))) {
                    ProShanxi50FunctionHandler.this.result.serviceCode = 0;
                    ProShanxi50FunctionHandler.this.result.serviceInfo = pure50DataBean.getContent();
                }
                callback.onResult(ProShanxi50FunctionHandler.this.result);
            }
        };
        ServiceRegistry.getInstance().getClass();
        ProtocolSender.getInstance().sendCommand(str2, builder.toString());
    }

    @Override
    public void transmitRaw(String str, String str2, String str3, final Callback2 callback) {
        this.buffer = new BleOperations();
        this.result = new ServiceStatus();
        EventHandler onCallbackListener = new EventHandler() {

            // Identical to transmit: str3 goes out unchanged and any reply is reported as code 0.
            @Override
            public void handle(ProtocolDataBean pure50DataBean, ProtocolSender protocolSender) {
                ProShanxi50FunctionHandler.this.result.serviceCode = 0;
                ProShanxi50FunctionHandler.this.result.serviceInfo = pure50DataBean.getContent();
                callback.onResult(ProShanxi50FunctionHandler.this.result);
            }
        };
        ServiceRegistry.getInstance().logHelper = onCallbackListener;
        ServiceRegistry.getInstance().getClass();
        ProtocolSender.getInstance().sendCommand(str2, str3);
    }
}
