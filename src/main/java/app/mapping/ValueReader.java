/*
 * Contract reading a value of a given Type from a JsonParser, given a default value.
 */
package app.mapping;

import app.json.JsonParser;

import java.lang.reflect.Type;

public interface ValueReader {
    <T> T deserialize(JsonParser jsonParser, Type type, Object defaultValue);
}
