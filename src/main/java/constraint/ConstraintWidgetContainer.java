package constraint;

import java.util.ArrayList;
import java.util.List;

/**
 * The root widget: its children, the groups ConstraintSolver splits them into, and what the
 * analysis could resolve. Flag bit 0x20 turns the group analysis on.
 */
public class ConstraintWidgetContainer extends ConstraintWidget {
    public int flags;
    public final List<ConstraintWidget> children = new ArrayList<>();
    public final List<WidgetGroup> widgetGroups = new ArrayList<>();
    public boolean solving;
    public boolean anyResolved;
    public boolean horizontalResolved;
    public boolean verticalResolved;
    public int resolvedWidth;
    public int resolvedHeight;
}
