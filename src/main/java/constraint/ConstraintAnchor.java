package constraint;

/**
 * One side (or the baseline or centre) of a widget, optionally connected to another widget's
 * anchor with a margin.
 */
public class ConstraintAnchor {
    public enum Type {
        NONE, LEFT, TOP, RIGHT, BOTTOM, BASELINE, CENTER, CENTER_X, CENTER_Y
    }

    public final ConstraintWidget mOwner;
    public final Type mType;
    public ConstraintAnchor mTarget;
    public int mMargin;
    public final ResolutionAnchor mResolutionAnchor = new ResolutionAnchor(this);

    public ConstraintAnchor(ConstraintWidget owner, Type type) {
        this.mOwner = owner;
        this.mType = type;
    }

    public int getMargin() {
        return mTarget == null ? 0 : mMargin;
    }
}
