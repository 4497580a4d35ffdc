package app.request;

import ma.e0_2;
import ma.e_2;

public final class Response2<T> {
    public e0_2 rawResponse;
    public T body;
    public Throwable exception;
    public e_2 request;

    /**
     * Returns -1 when rawResponse is null.
     */
    public int getCode() {
        return rawResponse == null ? -1 : rawResponse.c;
    }

    public String getMessage() {
        return rawResponse == null ? null : rawResponse.d;
    }

    /**
     * Neither factory stores isFromCache. success leaves exception null.
     */
    public static <T> Response2<T> success(boolean isFromCache, T body, e_2 request, e0_2 rawResponse) {
        Response2<T> future = new Response2<>();
        future.body = body;
        future.request = request;
        future.rawResponse = rawResponse;
        return future;
    }

    /**
     * Leaves body null. rawResponse may be null, and then getCode returns -1 and getMessage
     * returns null.
     */
    public static <T> Response2<T> error(boolean isFromCache, e_2 request, e0_2 rawResponse, Throwable exception) {
        Response2<T> future = new Response2<>();
        future.request = request;
        future.rawResponse = rawResponse;
        future.exception = exception;
        return future;
    }

}
