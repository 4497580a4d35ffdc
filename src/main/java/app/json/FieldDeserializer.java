/*
 * Reads one property of a bean from JSON. It looks up the value reader on first use and narrows
 * the field type when the owner type is parameterized. It then reads the value, using the
 * format-aware path when a format is set. The value is bound to a pending reference task, put into
 * a map when there is no target object, or set on the target.
 */
package app.json;

import app.mapping.PropertyAccessor;
import app.mapping.ValueReader;
import com.google.gson.internal.$Gson$Types;

import format.FormatValueReader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import util.FieldInfo;
import util.TypeHelper;

public class FieldDeserializer extends PropertyAccessor {
    public ValueReader valueDeserializer;

    public FieldDeserializer(Class<?> clazz, FieldInfo fieldInfo) {
        super(clazz, fieldInfo);
    }

    @Override
    public void readInto(JsonParser defaultJSONParser, Object target, Type type, Map<String, Object> map) {
        // Cached after the first lookup by field class and field type.
        if (this.valueDeserializer == null) {
            DeserializerConfig config = defaultJSONParser.config;
            FieldInfo info = this.property;
            this.valueDeserializer = config.findDeserializer(info.fieldClass, info.fieldType);
        }
        Type fieldType = this.property.fieldType;
        boolean parameterized = type instanceof ParameterizedType;
        // With a parameterized owner, for example a field T inside Box<String>, the field type is
        // resolved to the concrete type. The reader is looked up again on every such call,
        // replacing the cached one.
        if (parameterized) {
            fieldType = FieldInfo.resolveFieldType(this.rawType, type, fieldType);
            this.valueDeserializer = defaultJSONParser.config.getDeserializer(fieldType);
        }
        if ((fieldType instanceof ParameterizedType) && parameterized) {
            ParameterizedType parameterizedType = (ParameterizedType) fieldType;
            ParameterizedType parameterizedType2 = (ParameterizedType) type;
            Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
            Type rawType = parameterizedType2.getRawType();
            // When resolveTypeArguments returns true for the owner's class parameters and actual
            // arguments, the field type is rebuilt from actualTypeArguments, keeping its own owner
            // and raw type.
            if ((rawType instanceof Class) && TypeHelper.resolveTypeArguments(actualTypeArguments, ((Class) rawType).getTypeParameters(), parameterizedType2.getActualTypeArguments())) {
                fieldType = $Gson$Types.newParameterizedTypeWithOwner(parameterizedType.getOwnerType(), parameterizedType.getRawType(), actualTypeArguments);
            }
        }
        FieldInfo info = this.property;
        String format = info.format;
        // The format is used only when the reader is a FormatValueReader. Any other reader gets
        // the plain deserialize call.
        Object value = format != null && this.valueDeserializer != null && (this.valueDeserializer instanceof FormatValueReader) ? ((FormatValueReader) this.valueDeserializer).deserializeWithFormat(defaultJSONParser, fieldType, info.name, format) : this.valueDeserializer.deserialize(defaultJSONParser, fieldType, info.name);
        // In this state the value is not assigned here. The parser's last resolve task is tied to
        // this field and the current context, and the status is reset to 0 so later fields are not
        // affected.
        if (defaultJSONParser.resolveStatus == 1) {
            JsonParser.ResolveTask task = defaultJSONParser.getLastResolveTask();
            task.fieldDeserializer = this;
            task.ownerContext = defaultJSONParser.context;
            defaultJSONParser.resolveStatus = 0;
        } else if (target == null) {
            map.put(this.property.name, value);
        } else if (value != null || !(this.property.fieldClass == Byte.TYPE || this.property.fieldClass == Short.TYPE || this.property.fieldClass == Float.TYPE || this.property.fieldClass == Double.TYPE)) {
            setProperty(target, value);
        }
    }
}
