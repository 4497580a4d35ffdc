/*
 * Contract resolving a reflective Type from an object and a property name.
 */
package app.mapping;

import java.lang.reflect.Type;

public interface TypeResolver {
    Type resolve(Object object, String name);
}
