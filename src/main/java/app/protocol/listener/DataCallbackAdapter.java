/*
 * Extends BaseCallback with four channel methods that do nothing: none reads its arguments or
 * calls the Callback2 it receives. The constructor passes 5 to the base class.
 */
package app.protocol.listener;

import java.util.ArrayList;

import base.BaseCallback;
import callback.Callback2;

public class DataCallbackAdapter extends BaseCallback {
    public DataCallbackAdapter() {
        super(5);
    }

    @Override
    public void esamChannel(String key, String value, ArrayList<String> updates, Callback2 callback) {

    }

    @Override
    public void transmit(String event, String payload, String meta, Callback2 callback) {

    }

    @Override
    public void iccChannel(String key, String value, ArrayList<String> entries, Callback2 callback) {

    }

    @Override
    public void transmitRaw(String key, String value, String status, Callback2 callback) {

    }
}
