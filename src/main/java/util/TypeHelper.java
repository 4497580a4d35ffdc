package util;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Replaces, in place, each type argument that is one of the owner's type variables by the owner's
 * actual argument at that position; true when one was replaced.
 */
public final class TypeHelper {
    private TypeHelper() {
    }

    public static boolean resolveTypeArguments(Type[] arguments, TypeVariable<?>[] variables, Type[] actualTypes) {
        boolean changed = false;
        for (int i = 0; i < arguments.length; i++) {
            if (arguments[i] instanceof TypeVariable) {
                for (int j = 0; j < variables.length && j < actualTypes.length; j++) {
                    if (arguments[i].equals(variables[j])) {
                        arguments[i] = actualTypes[j];
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }
}
