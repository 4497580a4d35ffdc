package app.update;

import java.io.Serializable;

/**
 * Must stay Serializable because UpdateInfo holds a listener and travels in a Bundle.
 */
public interface UpdateListener extends Serializable {
    void requestUpdate(String str, String str2, String str3, Callback callback);

    public interface Callback {
    }
}
