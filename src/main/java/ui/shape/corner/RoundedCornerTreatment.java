/*
 * Supplies the corner path that CornerTreatment leaves to subclasses, and passes type 16, so its
 * inherited methods take the fallback branches. The path restarts at (0, radius × interpolation)
 * and draws one straight line whose end depends on the corner angle.
 */
package ui.shape.corner;

import com.google.android.material.shape.ShapePath;

public class RoundedCornerTreatment extends CornerTreatment {
    public RoundedCornerTreatment() {
        super(16);
    }

    @Override
    public void getCornerPath(ShapePath path, float angle, float interpolation, float radius) {
        path.reset(0.0F, radius * interpolation, 180.0F, 180.0F - angle);
        double angleSin = Math.sin(Math.toRadians(angle));
        double radiusValue = (double) radius;
        double interpolationValue = (double) interpolation;
        // Example: angle 90, radius 10 and interpolation 1 start the path at (0, 10) and draw a
        // line to (10, 0); interpolation 0.5 halves both points.
        float x = (float) (angleSin * radiusValue * interpolationValue);
        float y = (float) (Math.sin(Math.toRadians((double) (90.0F - angle))) * radiusValue * interpolationValue);
        path.lineTo(x, y);
    }
}
