/*
 * Contract mapping a target object and member name to a reflective Type.
 */
package app.mapping;

import java.lang.reflect.Type;

public interface TypeLookup {
    Type lookup(Object target, String name);
}
