/*
 * Logs tag joined with curonfcno at error level, using logType as the log tag, then returns a new
 * JSONObject holding only logFileKey mapped to panNo.
 */
package app.callbacks;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogJsonHelper {

    public static final JSONObject logAndBuildJson(String tag, String curonfcno, String logType,
            String logFileKey, String panNo) throws JSONException {
        Log.e(logType, tag + curonfcno);
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put(logFileKey, panNo);
        return localJSONObject;
    }
}
