/*
 * Builds a new org.json object holding one string field from the given name and value; put rejects
 * a null name with JSONException.
 */
package app.callbacks;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonFactory {
    public static JSONObject newSingleKeyJson(String fieldName, String fieldValue) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(fieldName, fieldValue);
        return json;
    }
}
