package http;

/**
 * A GET of the URL as given (query included).
 */
public class HttpRequest<T> extends Request<T, HttpRequest<T>> {

    public HttpRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest() {
        return new okhttp3.Request.Builder().url(url).get().build();
    }
}
