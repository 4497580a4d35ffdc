/*
 * Gives each ResultCallback event an empty body except onSuccess, which it leaves to subclasses,
 * and onError, which prints the stack trace of the response's exception. Subclasses override only
 * the events they need.
 */
package net.melsatia;

import http.Request;
import app.request.Progress;
import app.request.Response2;

/**
 * 封装了onStart/onFinish，{@link #onError} 默认打印异常信息
 */
public abstract class AbstractCallback<T> implements ResultCallback<T> {
    @Override
    public void onStart(Progress progress) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onError(Response2<T> response) {
        Throwable t = response.exception;
        // A response that carries no exception makes onError do nothing.
        if (t != null) t.printStackTrace();
    }

    @Override
    public void onProgress(Request<T, ? extends Request> request) {
    }

    @Override
    public void onCancel(Progress progress) {
    }

    @Override
    public void onResponse(Response2<T> response) {
    }
}
