package app.callbacks;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestHelper {

    /**
     * Puts panNo into tag and logs userId followed by userIdKey. It then builds a p6.b_2 from
     * requsetJson and passes body to its f.
     */
    public static final p6.b_2 createRequest(JSONObject tag, String logFileKey, JSONObject panNo, String userId,
            JSONObject userIdKey, String requestUrl, String requsetJson, JSONObject body) throws JSONException {
        tag.put(logFileKey, panNo);
        Log.e(requestUrl, userId + userIdKey);
        p6.b_2 request = new p6.b_2<>(requsetJson);
        request.f(body);
        return request;
    }
}
