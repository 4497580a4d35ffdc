/*
 * Callback contract that assigns a value to a property identified by name.
 */
package app.mapping;

public interface FieldSetter {
    void set(String name, Object value);
}
