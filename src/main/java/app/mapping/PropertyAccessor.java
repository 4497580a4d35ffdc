/*
 * Wraps one reflected property, backed by a field or an accessor method, and writes values into
 * target objects. For enum-typed properties the constructor computes a 64-bit FNV-1a hash of every
 * constant name and sorts the hashes, so findEnumByHash can map a name hash to its constant by
 * binary search. Subclasses implement readInto to parse JSON for the property. setProperty stores
 * a value, merging it into the existing collection or map when the property is a collection. The
 * primitive setters write straight to property.field, so they need a field-backed property.
 */
package app.mapping;

import app.json.JsonParser;
import exception.PropertyException;
import util.FieldInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

/**
 * 通过字段或方法为目标对象设置单个属性的值
 */
public abstract class PropertyAccessor {
    public final Class<?> rawType;
    public final FieldInfo property;
    public long[] sortedHashes; //Enum常量名hash的排序集合
    public Enum[] hashedEnums;//与sortedHashes顺序对应的Enum常量

    public PropertyAccessor(final Class rawType, final FieldInfo property) {
        this.rawType = rawType;
        this.property = property;
        // A null property or a non-enum field type leaves both enum arrays null, which
        // findEnumByHash then reports as no match.
        if (property != null && property.fieldClass.isEnum()) {
            Class<? extends Enum> enumType = (Class<? extends Enum>) property.fieldClass;
            Enum[] enums = enumType.getEnumConstants();
            long hashs[] = new long[enums.length];
            sortedHashes = new long[enums.length];
            for (int i = 0; i < enums.length; i++) {
                // FNV-1a 64位hash
                long hash = 0xcbf29ce484222325L;
                // The hash runs over the UTF-16 chars of name(), not its bytes, and the multiply
                // wraps in long arithmetic; for a one-char name "A" it is (0xcbf29ce484222325 ^
                // 0x41) * 0x100000001b3.
                for (int j = 0; j < enums[i].name().length(); j++) {
                    hash ^= enums[i].name().charAt(j);
                    hash *= 0x100000001b3L;
                }
                hashs[i] = hash;
                sortedHashes[i] = hash;
            }
            Arrays.sort(sortedHashes);
            hashedEnums = new Enum[enums.length];
            // Maps each sorted hash back to its constant with a nested scan, keeping hashedEnums
            // in the same order as sortedHashes; if two names shared a hash, both slots would get
            // the first matching constant.
            for (int i = 0; i < sortedHashes.length; i++) {
                for (int j = 0; j < hashs.length; j++) {
                    if (sortedHashes[i] == hashs[j]) {
                        hashedEnums[i] = enums[j];
                        break;
                    }

                }

            }
        }
    }

    public Enum findEnumByHash(long hash) {
        if (hashedEnums == null) {
            return null;
        }
        // Relies on sortedHashes and hashedEnums sharing one order; a negative index from
        // binarySearch means no constant name has this hash.
        int index = Arrays.binarySearch(sortedHashes, hash);
        if (index < 0) {
            return null;
        }
        return hashedEnums[index];
    }

    public abstract void readInto(final JsonParser jr,
                                  final Object object,
                                  final Type type, java.util.Map<String, Object> extraInfo);

    public void setProperty(final Object object, final Object value) {
        // A null cannot be stored into a primitive or merged into a collection or map, so it is
        // ignored and the current value stays.
        if (value == null && (property.fieldClass.isPrimitive() || property.isCollection)) {
            return;
        }
        final Field field = property.field;
        final Method method = property.method;
        try {
            // A collection property is never replaced: the value is added with addAll or putAll
            // into the instance the object already holds, and if that instance is null the value
            // is dropped without error.
            if (property.isField) {
                if (property.isCollection) {
                    if (Map.class.isAssignableFrom(property.fieldClass)) {
                        final Map collection = (Map) field.get(object);
                        if (collection != null) {
                            collection.putAll((Map) value);
                        }
                    } else {
                        final Collection collection = (Collection) field.get(object);
                        if (collection != null) {
                            collection.addAll((Collection) value);
                        }
                    }
                } else {
                    field.set(object, value);
                }
            } else {
                // A method-backed property reads the current collection through a no-argument
                // call, but sets a plain value by invoking the method with one argument, so the
                // method must fit whichever case applies.
                if (property.isCollection) {
                    if (Map.class.isAssignableFrom(property.fieldClass)) {
                        final Map collection = (Map) method.invoke(object);
                        if (collection != null) {
                            collection.putAll((Map) value);
                        }
                    } else {
                        final Collection collection = (Collection) method.invoke(object);
                        if (collection != null) {
                            collection.addAll((Collection) value);
                        }
                    }
                } else {
                    method.invoke(object, value);
                }
            }
        } catch (final Exception ex) {
            // Any reflection or cast failure is rethrown as PropertyException naming the property;
            // a failure raised inside an invoked method arrives as the cause's
            // InvocationTargetException.
            throw new PropertyException("set property error, " + property.name, ex);
        }
    }

    /**
     * Sets the primitive without boxing and bypasses setProperty's null and collection rules;
     * property.field must be non-null.
     */
    public void setIntField(final Object object, final int value) throws IllegalAccessException {
        property.field.setInt(object, value);
    }

    public void setLongField(final Object object, final long value) throws IllegalAccessException {
        property.field.setLong(object, value);
    }

    public void setFloatField(final Object object, final float value) throws IllegalAccessException {
        property.field.setFloat(object, value);
    }

    public void setDoubleField(final Object object, final double value) throws IllegalAccessException {
        property.field.setDouble(object, value);
    }
}
