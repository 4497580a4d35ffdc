/*
 * Puts two key/value pairs into the caller's JSONObject and returns a separate new, empty
 * JSONObject, not the filled one.
 */
package app.callbacks;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonPairHelper {

    public static final JSONObject putPair(JSONObject tag, String logFileKey, String panNo, String userId,
            String userIdKey) throws JSONException {
        tag.put(logFileKey, panNo);
        tag.put(userId, userIdKey);
        return new JSONObject();
    }
}
