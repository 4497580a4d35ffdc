package constraint;

/**
 * A guide line other widgets attach to; it is never a start of a group.
 */
public class Guideline extends ConstraintWidget {
    /** 0: vertical line (horizontal position), 1: horizontal line. */
    public int orientation;
}
