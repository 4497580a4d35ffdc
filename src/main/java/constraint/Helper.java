package constraint;

/**
 * A widget that refers to other widgets (mWidgets[0..mWidgetsCount)).
 */
public class Helper extends ConstraintWidget {
    public ConstraintWidget[] mWidgets = new ConstraintWidget[4];
    public int mWidgetsCount;
}
