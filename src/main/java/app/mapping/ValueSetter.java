/*
 * Contract that assigns a value to a named property of a given object.
 */
package app.mapping;

public interface ValueSetter {
    void set(Object object, String name, Object value);
}
