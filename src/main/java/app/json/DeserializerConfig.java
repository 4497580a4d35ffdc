package app.json;

import app.mapping.ValueReader;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The value reader of each type, made on first use: enums by name or ordinal, anything else by
 * ArrayDeserializer (generic arrays as arrays, other types as plain values).
 */
public class DeserializerConfig {
    public final Map<Type, ValueReader> deserializers = new HashMap<>();

    public synchronized ValueReader getDeserializer(Type type) {
        ValueReader reader = deserializers.get(type);
        if (reader == null) {
            if (type instanceof Class && ((Class<?>) type).isEnum()) {
                reader = new EnumDeserializer((Class<?>) type);
            } else {
                reader = ArrayDeserializer.INSTANCE;
            }
            deserializers.put(type, reader);
        }
        return reader;
    }

    public ValueReader findDeserializer(Class<?> clazz, Type type) {
        return getDeserializer(type != null ? type : clazz);
    }
}
