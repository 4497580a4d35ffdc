/*
 * Lists the events a request reports on top of Callback: start and finish, progress, cancel, and
 * the response in its raw, success and error forms, each typed by the result T.
 */
package net.melsatia;

import download.Callback;
import http.Request;
import app.request.Progress;
import app.request.Response2;

public interface ResultCallback<T> extends Callback<T> {
    void onStart(Progress progress);

    void onError(Response2<T> response);

    void onSuccess(Response2<T> response);

    void onFinish();

    void onProgress(Request<T, ? extends Request> request);

    void onCancel(Progress progress);

    void onResponse(Response2<T> response);
}
