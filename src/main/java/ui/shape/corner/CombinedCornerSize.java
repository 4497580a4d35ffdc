/*
 * Adds a fixed adjustment to another corner size and clamps the result at zero. The constructor
 * flattens nested combinations, so an instance never wraps another CombinedCornerSize. Equality
 * then compares the innermost size and the summed adjustment.
 */
package ui.shape.corner;

import android.graphics.RectF;

import java.util.Arrays;

public final class CombinedCornerSize implements CornerSize {
    public final CornerSize cornerSize;
    public final float adjustment;

    public CombinedCornerSize(float adjustment, CornerSize cornerSize) {
        // 展开嵌套的组合尺寸，累加各层的调整值
        while ( cornerSize instanceof ui.shape.corner.CombinedCornerSize) {
            adjustment += ((ui.shape.corner.CombinedCornerSize) cornerSize).adjustment;
            cornerSize = ((ui.shape.corner.CombinedCornerSize) cornerSize).cornerSize;
        }

        this.cornerSize = cornerSize;
        this.adjustment = adjustment;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ui.shape.corner.CombinedCornerSize)) {
            return false;
        } else {
            ui.shape.corner.CombinedCornerSize other = (ui.shape.corner.CombinedCornerSize) obj;
            return this.cornerSize.equals(other.cornerSize) && this.adjustment == other.adjustment ? true : false;
        }
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{this.cornerSize, this.adjustment});
    }

    @Override
    public float getCornerSize(RectF bounds) {
        // With inner size 10 and adjustment 5 this gives 15; with adjustment -12 the sum of -2 is
        // clamped to 0.
        return Math.max(0.0F, this.cornerSize.getCornerSize(bounds) + this.adjustment);
    }
}
