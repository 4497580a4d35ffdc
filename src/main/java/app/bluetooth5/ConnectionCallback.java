/*
 * Contract for a connection that can be closed, reports being connected, and takes a result-code
 * callback.
 */
package app.bluetooth5;

import result.ResultCode;

public interface ConnectionCallback {
    void disconnect();
    void onConnected();
    void setCallback(ResultCode callback);
}
