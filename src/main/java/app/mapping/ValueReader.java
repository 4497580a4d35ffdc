package app.mapping;

import app.json.JsonReader;

import java.lang.reflect.Type;

/**
 * T comes from the caller's context, and nothing checks it against type.
 */
public interface ValueReader {
    <T> T read(JsonReader jsonReader, Type type, Object defaultValue);
}
