package app.json;

import app.mapping.PropertyAccessor;

import exception.PropertyException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads one JSON text for the value readers: the lexer holds the current token, and whole values
 * are read through Gson.
 */
public class JsonParser {
    public final JsonLexer lexer;
    public final DeserializerConfig config;
    public Object context;
    // 1 while a read left a reference to resolve; the reader then attaches itself to the last task
    public int resolveStatus;
    public final List<ResolveTask> resolveTasks = new ArrayList<>();

    public JsonParser(String text, DeserializerConfig config) {
        this.lexer = new JsonLexer(text);
        this.config = config;
    }

    public Object parse(Object fieldName) {
        return parseValue();
    }

    public Object parseValue() {
        Object value = lexer.gson.fromJson(lexer.reader, Object.class);
        lexer.nextToken(16);
        return value;
    }

    public void parseArray(Type componentType, Collection list, Object fieldName) {
        try {
            lexer.reader.beginArray();
            while (lexer.reader.hasNext()) {
                list.add(lexer.gson.fromJson(lexer.reader, componentType));
            }
            lexer.reader.endArray();
        } catch (IOException e) {
            throw new PropertyException(e.getMessage(), e);
        }
        lexer.nextToken(16);
    }

    public ResolveTask getLastResolveTask() {
        return resolveTasks.get(resolveTasks.size() - 1);
    }

    public static class ResolveTask {
        public PropertyAccessor fieldDeserializer;
        public Object ownerContext;
    }
}
