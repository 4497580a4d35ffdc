package constraint;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of widgets connected to each other and to nothing outside (besides the container), with
 * the widgets measurement starts from and those still to be placed per orientation.
 */
public class WidgetGroup {
    public final List<ConstraintWidget> mWidgets;
    public final boolean skipSolver;
    public boolean isValid = true;
    public final int[] mDimensions = {-1, -1};
    public final List<ConstraintWidget> mHorizontalStarts = new ArrayList<>();
    public final List<ConstraintWidget> mVerticalStarts = new ArrayList<>();
    public final List<ConstraintWidget> mHorizontalToSolve = new ArrayList<>();
    public final List<ConstraintWidget> mVerticalToSolve = new ArrayList<>();

    public WidgetGroup(List<ConstraintWidget> widgets) {
        this(widgets, false);
    }

    public WidgetGroup(List<ConstraintWidget> widgets, boolean skipSolver) {
        this.mWidgets = widgets;
        this.skipSolver = skipSolver;
    }

    public void addWidgetToSolve(ConstraintWidget widget, int orientation) {
        List<ConstraintWidget> list = orientation == 0 ? mHorizontalToSolve : mVerticalToSolve;
        if (!list.contains(widget)) {
            list.add(widget);
        }
    }
}
