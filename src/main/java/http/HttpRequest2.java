package http;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * A POST of a JSON body (the issuer gateway's requests); execute() sends it with the app's OkHttp
 * client like every Request.
 */
public class HttpRequest2<T> extends Request<T, HttpRequest2<T>> {
    private String json = "{}";

    public HttpRequest2(String url) {
        super(url);
    }

    public HttpRequest2<T> setJsonBody(JSONObject body) {
        this.json = String.valueOf(body);
        return this;
    }

    @Override
    public okhttp3.Request generateRequest() {
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        return new okhttp3.Request.Builder().url(url).post(body).build();
    }
}
