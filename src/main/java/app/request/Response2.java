/*
 * Wraps the outcome of one call: the raw OkHttp response, the converted body or the thrown error,
 * and the Call that produced it.
 */
package app.request;

import okhttp3.Call;
import okhttp3.Response;

public final class Response2<T> {
    public Response rawResponse;
    public T body;
    public Throwable exception;
    public Call request;

    /**
     * Here -1, and null in getMessage, stand for a missing raw response.
     */
    public int getCode() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public String getMessage() {
        return rawResponse == null ? null : rawResponse.message();
    }

    public static <T> Response2<T> success(boolean isFromCache, T body, Call request, Response rawResponse) {
        Response2<T> future = new Response2<>();
        future.body = body;
        future.request = request;
        future.rawResponse = rawResponse;
        return future;
    }

    /**
     * Leaves body null, while success leaves exception null, so callers can tell the two apart by
     * which field is set.
     */
    public static <T> Response2<T> error(boolean isFromCache, Call request, Response rawResponse, Throwable exception) {
        Response2<T> future = new Response2<>();
        future.request = request;
        future.rawResponse = rawResponse;
        future.exception = exception;
        return future;
    }

}
