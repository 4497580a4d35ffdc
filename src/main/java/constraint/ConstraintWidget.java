package constraint;

/**
 * A laid-out element: its anchors, bounds, size behaviour per dimension (1 fixed, 2 wrap content,
 * 3 match constraint), bias, ratio, and the analysis state ConstraintSolver keeps on it.
 */
public class ConstraintWidget {
    public final ConstraintAnchor mLeft = new ConstraintAnchor(this, ConstraintAnchor.Type.LEFT);
    public final ConstraintAnchor mTop = new ConstraintAnchor(this, ConstraintAnchor.Type.TOP);
    public final ConstraintAnchor mRight = new ConstraintAnchor(this, ConstraintAnchor.Type.RIGHT);
    public final ConstraintAnchor mBottom = new ConstraintAnchor(this, ConstraintAnchor.Type.BOTTOM);
    public final ConstraintAnchor mBaseline = new ConstraintAnchor(this, ConstraintAnchor.Type.BASELINE);
    public final ConstraintAnchor mCenter = new ConstraintAnchor(this, ConstraintAnchor.Type.CENTER);
    /** Start/end pairs: 0 and 1 horizontal, 2 and 3 vertical; then baseline and centre. */
    public final ConstraintAnchor[] mListAnchors = {mLeft, mRight, mTop, mBottom, mBaseline, mCenter};

    public ConstraintWidget mParent;
    public WidgetGroup group;
    public boolean resolved;
    public boolean inSolver;
    public boolean mVisited;

    public int x;
    public int y;
    public int width;
    public int height;
    /** Distance from the top to the baseline. */
    public int mOffset;
    public int horizontalPosition;
    public int verticalPosition;
    public float mHorizontalBiasPercent = 0.5f;
    public float mVerticalBiasPercent = 0.5f;
    public float mDimensionRatio;
    /** 0: width from height, 1: height from width, -1: not set. */
    public int mDimensionRatioSide = -1;
    public final int[] dimensionBehaviours = {1, 1};

    /** Forgets the resolution state of every anchor. */
    public void reset() {
        for (ConstraintAnchor anchor : mListAnchors) {
            anchor.mResolutionAnchor.reset();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int w) {
        width = w;
    }

    public void setHeight(int h) {
        height = h;
    }

    public int getLength(int orientation) {
        return orientation == 0 ? width : height;
    }

    public int getDimensionBehaviour(int orientation) {
        return dimensionBehaviours[orientation];
    }

    public int getHorizontalDimensionBehaviour() {
        return dimensionBehaviours[0];
    }

    public int getVerticalDimensionBehaviour() {
        return dimensionBehaviours[1];
    }

    public void setHorizontalDimensionBehaviour(int behaviour) {
        dimensionBehaviours[0] = behaviour;
    }

    public void setVerticalDimensionBehaviour(int behaviour) {
        dimensionBehaviours[1] = behaviour;
    }

    /** Places the widget between start and end in one orientation (0: h, 1: v). */
    public void setBounds(int start, int end, int orientation) {
        if (orientation == 0) {
            x = start;
            width = end - start;
        } else {
            y = start;
            height = end - start;
        }
    }
}
