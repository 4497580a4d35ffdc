/*
 * A corner size fixed at construction. getCornerSize returns the same value whatever bounds it is
 * given, and equality and the hash code both depend only on that value.
 */
package ui.shape.corner;

import android.graphics.RectF;

import java.util.Arrays;

public final class AbsoluteCornerSize implements CornerSize {
    public final float size;

    public AbsoluteCornerSize(float size) {
        this.size = size;
    }

    @Override
    public float getCornerSize(RectF bounds) {
        return this.size;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof AbsoluteCornerSize)) {
            return false;
        } else {
            ui.shape.corner.AbsoluteCornerSize other = (ui.shape.corner.AbsoluteCornerSize) obj;
            // Because the sizes are compared with !=, two instances holding NaN are equal only
            // when they are the same object.
            return this.size != other.size ? false : true;
        }
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{this.size});
    }
}
