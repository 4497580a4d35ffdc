/*
 * Deserializes generic array types such as T[] or List<String>[] by parsing the JSON array into a
 * list and then copying it into an array. Any other type is handed back to the parser's plain
 * parse.
 */
package app.json;

import app.mapping.ValueReader;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;

public class ArrayDeserializer implements ValueReader {
    public static final ArrayDeserializer INSTANCE = new ArrayDeserializer();

    @Override
    public <T> T deserialize(JsonParser defaultJSONParser, Type type, Object name) {
        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            if (componentType instanceof TypeVariable) {
                // A type variable is replaced by its first bound, so T extends Number reads its
                // elements as Number.
                componentType = ((TypeVariable) componentType).getBounds()[0];
            }
            ArrayList list = new ArrayList();
            defaultJSONParser.parseArray(componentType, list, null);
            // Only a plain class component gives a typed array, for example String[]. A
            // parameterized component such as List<String> falls through to an Object[].
            if (componentType instanceof Class) {
                Object[] array = (Object[]) Array.newInstance((Class<?>) componentType, list.size());
                list.toArray(array);
                return (T) array;
            }
            return (T) list.toArray();
        }
        return (T) defaultJSONParser.parse(name);
    }
}
