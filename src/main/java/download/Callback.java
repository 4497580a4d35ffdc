package download;

import okhttp3.Response;

/**
 * Turns the raw HTTP response of a request into the value handed to the result hooks
 * (net.melsatia.ResultCallback). Called on OkHttp's thread; the converter closes the response.
 */
public interface Callback<T> {
    Object convert(Response raw) throws Throwable;
}
