// Stand-in for OkGo's com.lzy.okgo.model.Response (the OkGo HTTP library is not on Maven Central):
// one finished request's result. Only the members the app calls.
package com.lzy.okgo.model;

public final class Response<T> {
    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
