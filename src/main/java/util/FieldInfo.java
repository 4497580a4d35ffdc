package util;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

/**
 * One property of a bean as the JSON readers fill it: through a setter, through a getter (read
 * only; a collection or map from it is filled in place) or through the field itself.
 */
public class FieldInfo implements Comparable<FieldInfo> {
    public final String name;
    public final Method method;
    public final Field field;
    public final String format;
    public final Class<?> fieldClass;
    public final Type fieldType;
    public final boolean isField;
    public final boolean readOnly;
    public final boolean isCollection;

    public FieldInfo(String name, Method method, Field field, String format) {
        this.name = name;
        this.method = method;
        this.field = field;
        this.format = format;
        this.isField = method == null;
        if (method != null && method.getParameterTypes().length == 1) {
            fieldClass = method.getParameterTypes()[0];
            fieldType = method.getGenericParameterTypes()[0];
            readOnly = false;
        } else if (method != null) {
            fieldClass = method.getReturnType();
            fieldType = method.getGenericReturnType();
            readOnly = true;
        } else {
            fieldClass = field.getType();
            fieldType = field.getGenericType();
            readOnly = Modifier.isFinal(field.getModifiers());
        }
        isCollection = readOnly && (Collection.class.isAssignableFrom(fieldClass) || Map.class.isAssignableFrom(fieldClass));
    }

    @Override
    public int compareTo(FieldInfo other) {
        return name.compareTo(other.name);
    }

    // the field's declared type with the owner's type variables replaced by the actual owner type's arguments
    public static Type resolveFieldType(Class<?> clazz, Type type, Type fieldType) {
        return $Gson$Types.resolve(type, clazz, fieldType);
    }
}
