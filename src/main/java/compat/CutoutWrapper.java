/*
 * Wraps an arbitrary object, which may be null, so that equality, hashing and the text form all
 * follow the wrapped value.
 */
package compat;

import app.ble.TextBuilder;

import java.util.Objects;

public final class CutoutWrapper {

    public final Object value;

    public CutoutWrapper(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class match is required, so two wrappers are equal only when their values are
        // equal per Objects.equals.
        if (obj == null || CutoutWrapper.class != obj.getClass()) {
            return false;
        }
        CutoutWrapper other = (CutoutWrapper) obj;
        return Objects.equals(this.value, other.value);
    }

    @Override
    public int hashCode() {
        Object obj = this.value;
        // A null value hashes to 0, which agrees with equals treating two null-valued wrappers as
        // equal.
        return obj == null ? 0 : obj.hashCode();
    }

    @Override
    public String toString() {
        return TextBuilder.create("DisplayCutoutCompat{").append(this.value).append("}").toString();
    }
}
