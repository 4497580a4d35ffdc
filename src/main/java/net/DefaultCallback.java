package net;

import app.update.UpdateListener;
import http.HttpRequest;

/**
 * The update check's HTTP side: a GET of the update URL with the app's HTTP client, answered to
 * the update callback.
 */
public class DefaultCallback implements UpdateListener {
    private static final long serialVersionUID = 1;

    @Override
    public void requestUpdate(String url, String appKey, String downloadPath, Callback callback) {
        new HttpRequest<String>(url).execute(callback);
    }
}
