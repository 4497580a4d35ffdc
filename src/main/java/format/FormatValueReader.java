package format;

import app.json.JsonParser;
import app.mapping.ValueReader;

import java.lang.reflect.Type;

/**
 * A value reader that also honours a field's format (e.g. a date pattern).
 */
public interface FormatValueReader extends ValueReader {
    <T> T deserializeWithFormat(JsonParser parser, Type type, Object fieldName, String format);
}
