/*
 * Puts the current time in epoch milliseconds under logFileKey and userId under panNo into tag,
 * then returns a new, empty JSONObject.
 */
package app.callbacks;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonTimestampHelper {

    public static final JSONObject putTimestamp(JSONObject tag, String logFileKey, String panNo, String userId)
            throws JSONException {
        tag.put(logFileKey, new Date().getTime());
        tag.put(panNo, userId);
        return new JSONObject();
    }
}
