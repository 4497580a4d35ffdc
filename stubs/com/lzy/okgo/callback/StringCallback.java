// Stand-in for OkGo's com.lzy.okgo.callback.StringCallback (the OkGo HTTP library is not on Maven
// Central): receives a request's body as text on the main thread. Only the members the app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    /** Called when no HTTP answer came or the answer was not 2xx; prints the cause. */
    public void onError(Response<String> response) {
        if (response != null && response.getException() != null) {
            response.getException().printStackTrace();
        }
    }
}
