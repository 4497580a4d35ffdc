/*
 * Immutable value holding left, top, right and bottom offsets. The of factory returns the shared
 * NONE instance when all four are zero, so callers may get a reused object; toPlatformInsets
 * converts to the Android Insets type, and equals, hashCode and toString all work on the four
 * fields.
 */
package compat.graphics;

import android.graphics.Insets;

@SuppressWarnings("unused")
public final class InsetsCompat {

    public static final InsetsCompat NONE = new InsetsCompat(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public InsetsCompat(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static InsetsCompat of(int left, int top, int right, int bottom) {
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return NONE;
        }
        return new InsetsCompat(left, top, right, bottom);
    }

    public Insets toPlatformInsets() {
        return Insets.of(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison, so null or any other type is never equal.
        if (o == null || InsetsCompat.class != o.getClass()) return false;
        InsetsCompat insets = (InsetsCompat) o;
        return bottom == insets.bottom
                && left == insets.left
                && right == insets.right
                && top == insets.top;
    }

    @Override
    public int hashCode() {
        // Folds the fields in left, top, right, bottom order with multiplier 31, using the same
        // fields equals compares.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public String toString() {
        // Prints the type as Insets, e.g. Insets{left=1, top=2, right=3, bottom=4}.
        return "Insets{"
                +"left="+ left
                +", top="+ top
                +", right="+ right
                +", bottom="+ bottom
                + '}';
    }
}
