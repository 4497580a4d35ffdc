package app.update;

import java.io.Serializable;

import net.melsatia.ResultCallback;

/**
 * Sends the update check: a GET of the URL (the other two values are the app key and the
 * download path), answered to the callback.
 * Must stay Serializable because UpdateInfo holds a listener and travels in a Bundle.
 */
public interface UpdateListener extends Serializable {
    void requestUpdate(String str, String str2, String str3, Callback callback);

    public interface Callback extends ResultCallback<String> {
    }
}
