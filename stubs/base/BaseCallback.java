// Stand-in for the vendor JuLi BLE SDK's protocol handler base (not in the repo): the channel requests a protocol family
// answers. The SDK's own handlers (app.channel.CardChannelHandler, channel.ChannelHandler, ...)
// override the channels they serve; the others do nothing.
package base;

import java.util.ArrayList;

import callback.Callback2;

public abstract class BaseCallback {

    public final int type;

    public BaseCallback(int type) {
        this.type = type;
    }

    /** One command (data as hex) to the OBU. */
    public void transmit(String callno, String mac, String data, Callback2 callback) {
    }

    /** A list of ESAM (OBU) APDUs. */
    public void esamChannel(String callno, String mac, ArrayList<String> tlvList, Callback2 callback) {
    }

    /** A list of card (ICC) APDUs. */
    public void iccChannel(String callno, String mac, ArrayList<String> tlvList, Callback2 callback) {
    }

    /** A raw command (data as hex) without TLV wrapping. */
    public void transmitRaw(String callno, String mac, String data, Callback2 callback) {
    }
}
