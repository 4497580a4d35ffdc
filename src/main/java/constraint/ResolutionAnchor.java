package constraint;

/**
 * The resolution state of one anchor: once state is 1 (resolved) the anchor lies at value,
 * counted from target when there is one.
 */
public class ResolutionAnchor extends ResolutionNode {
    public final ConstraintAnchor myAnchor;
    public ResolutionAnchor target;
    public float value;
    public int state;

    public ResolutionAnchor(ConstraintAnchor anchor) {
        this.myAnchor = anchor;
    }

    @Override
    public void reset() {
        super.reset();
        target = null;
        value = 0;
        state = 0;
    }
}
