/*
 * Contract for working out one corner's size from the bounds of its shape.
 */
package ui.shape.corner;

import android.graphics.RectF;

public interface CornerSize {
    float getCornerSize(RectF bounds);
}
