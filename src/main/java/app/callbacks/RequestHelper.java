package app.callbacks;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestHelper {

    /**
     * Puts panNo into tag and logs userId followed by userIdKey. It then builds an HttpRequest2 to
     * requsetJson with body as its JSON.
     */
    public static final http.HttpRequest2 createRequest(JSONObject tag, String logFileKey, JSONObject panNo, String userId,
            JSONObject userIdKey, String requestUrl, String requsetJson, JSONObject body) throws JSONException {
        tag.put(logFileKey, panNo);
        Log.e(requestUrl, userId + userIdKey);
        http.HttpRequest2 request = new http.HttpRequest2<>(requsetJson);
        request.setJsonBody(body);
        return request;
    }
}
