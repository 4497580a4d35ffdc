package constraint;

import java.util.ArrayList;
import java.util.List;

/**
 * ConstraintSolver 类用于确定 ConstraintWidget 的位置（左侧、右侧、顶部和底部位置）
 * 基于容器的规则和约束。
 *
 * 为了改进解析，我们逐块进行。块是一组与另一组不相关的小部件，它们有自己的完整约束。
 * 例如，A -> B -> C 和 D -> E 是 2 个块。这有助于隔离不同组的小部件。
 * 然后我们解决每个块，看看能否确定所有大小。若不能，容器只保留一个包含全部子部件的块。
 */
public class ConstraintSolver {

  /**
   * 计算块中所有小部件的位置
   *
   * Find the solution for this constraint widget container.
   *
   * @param container the container of the hierarchy of ConstraintWidgets
   */
  public static void solve(ConstraintWidgetContainer container) {
    // Without flag bit 0x20 no analysis is done: every child goes into one group to be solved
    // together.
    if ((container.flags & 0x20) != 0x20) {
      container.widgetGroups.clear();
      container.widgetGroups.add(0, new WidgetGroup(container.children));
      return;
    }
    // solving stays true only if buildGroup meets no widget it cannot place directly. It is
    // cleared on every fallback.
    container.solving = true;
    container.anyResolved = false;
    container.horizontalResolved = false;
    container.verticalResolved = false;

    List<ConstraintWidget> wrapContent = container.children;
    List<WidgetGroup> groups = container.widgetGroups;

    // dimension behaviour 2: wrap content
    boolean wrapWidth =
        container.getHorizontalDimensionBehaviour() == 2;
    boolean wrapHeight =
        container.getVerticalDimensionBehaviour() == 2;
    // true if at least one dimension wraps its content
    boolean canSkipWrapResolution = wrapWidth || wrapHeight;

    // Clear all previous data
    groups.clear();
    // buildGroup treats a null group as not yet visited, so groups from an earlier pass must be
    // cleared first.
    for (ConstraintWidget widget : wrapContent) {
      widget.group = null;
      widget.resolved = false;
      widget.reset();
    }

    // Create group(s)
    for (ConstraintWidget widget : wrapContent) {
      // Widgets already reached from an earlier start belong to that group. Only unreached ones
      // start a new group.
      if (widget.group == null) {
        WidgetGroup group = new WidgetGroup(new ArrayList<>(), true);
        groups.add(group); // each group has its own set of connected widgets
        // When either dimension wraps, any widget that cannot be placed directly aborts the
        // analysis. Otherwise its group is only marked invalid.
        boolean isSolvable = buildGroup(widget, group, groups, canSkipWrapResolution);
        if (!isSolvable) {
          // groups is this same list, so clearing drops the partial groups before the single
          // fallback group is added.
          container.widgetGroups.clear();
          container.widgetGroups
              .add(0, new WidgetGroup(container.children));
          container.solving = false;
          return;
        }
      }
    }

    // All groups are measured from the same origin, so the wrap size is the largest group, not the
    // sum: extents 120 and 80 give 120.
    int maxX = 0;
    int maxY = 0; // hold max dimension of all groups, for wrap content
    for (WidgetGroup group : groups) {
      maxX = Math.max(maxX, measureChain(group, 0));
      maxY = Math.max(maxY, measureChain(group, 1));
    }

    // Update our parent based on sizes we got from our groups
    // dimension behaviour 1: fixed
    if (wrapWidth) {
      // Once sized, the dimension is switched to behaviour 1 so later passes treat it as known.
      container.setHorizontalDimensionBehaviour(1);
      container.setWidth(maxX);
      container.anyResolved = true;
      container.horizontalResolved = true;
      container.resolvedWidth = maxX;
    }
    if (wrapHeight) {
      container.setVerticalDimensionBehaviour(1);
      container.setHeight(maxY);
      container.anyResolved = true;
      container.verticalResolved = true;
      container.resolvedHeight = maxY;
    }

    // Propagate final dimension to position widget coordinates
    positionWidgets(groups, 0, container.getWidth());
    // Both passes use the container's current size, which equals maxX or maxY only for a wrapped
    // dimension.
    positionWidgets(groups, 1, container.getHeight());
  }


  /**
   * 测量块的大小
   *
   * Compute the dimension of the chain.
   *
   * @param group the connected component in the hierarchy of ConstraintWidgets
   * @param orientation the orientation (0: h, 1: v) of our analysis
   * @return the resulting dimension
   */
  public static int measureChain(WidgetGroup group, int orientation) {
    // Anchors come in start/end pairs: indices 0 and 1 horizontally, 2 and 3 vertically.
    // orientation must be 0 or 1, otherwise the list is null.
    int offset = orientation * 2;
    List<ConstraintWidget> listDimensions;
    if (orientation == 0) {
      listDimensions = group.mHorizontalStarts;
    } else if (orientation == 1) {
      listDimensions = group.mVerticalStarts;
    } else {
      listDimensions = null;
    }
    //遍历每个模块，得到每个模块的最大值，来作为块的大小
    int count = listDimensions.size();
    int dim = 0;
    for (int i = 0; i < count; i++) {
      ConstraintWidget widget = listDimensions.get(i);
      ConstraintAnchor targetStart =
          widget.mListAnchors[offset].mTarget;
      ConstraintAnchor targetEnd =
          widget.mListAnchors[offset + 1].mTarget;
      // Measured from the start unless only the end side is connected.
      boolean isTarget = targetEnd == null || (targetStart != null && targetEnd != null);
      dim = Math.max(dim, computeDimension(widget, orientation, isTarget, 0));
    }
    //Dimension 我们定义为块总的大小
    group.mDimensions[orientation] = dim;
    return dim;
  }

  /**
   * 将布局树中给定小部件的约束应用于此小部件
   *
   * Apply the constraints of the given widget in the layout tree to this widget
   *
   * @param widget the ConstraintWidget we look at in the layout tree
   * @param orientation the orientation (0: h, 1: v) of our analysis
   * @param isTarget whether the widget is measured from its start side
   * @param offset the position reached so far
   * @return the resulting dimension
   */
  public static int computeDimension(ConstraintWidget widget, int orientation,
      boolean isTarget, int offset) {
    // Widgets out of the solver, and anything reached only through them, add nothing.
    if (!widget.inSolver) {//当前的ConstraintWidget不在求解器可用
      return 0;
    }
    int d1 = 0;
    boolean extractedBaseline =
        widget.mBaseline.mTarget != null && orientation == 1;
    int thickness;
    int offsetStart;
    int startIndex;
    int endIndex;
    if (isTarget) {
      thickness = widget.mOffset;
      offsetStart = widget.getHeight() - widget.mOffset;
      startIndex = orientation * 2;
      endIndex = startIndex + 1;
    } else {
      offsetStart = widget.mOffset;
      thickness = widget.getHeight() - offsetStart;
      endIndex = orientation * 2;
      startIndex = endIndex + 1;
    }

    ConstraintAnchor[] anchors = widget.mListAnchors;
    int start;
    // only the end side is connected: measure in the opposite direction
    if (anchors[endIndex].mTarget != null && anchors[startIndex].mTarget == null) {
      // Measuring backwards: start and end swap, and size turns negative below.
      start = -1;
      int swap = endIndex;
      endIndex = startIndex;
      startIndex = swap;
    } else {
      start = 1;
    }
    int baseOffset = extractedBaseline ? offset - thickness : offset;
    int dimensionOffset = anchors[startIndex].getMargin() * start;
    int anchorDimensions = computeMatchOffset(widget, orientation) + dimensionOffset;
    // position is where this widget's start edge lies, counting the incoming offset, the bias
    // offset and the start margin.
    int position = baseOffset + anchorDimensions;
    int size = (orientation == 0)
        ? widget.getWidth()
        : widget.getHeight();

    size = size * start;

    // Widgets hanging off the start anchor are measured from this widget's start, those on the end
    // anchor from its end.
    for (ResolutionNode childNode : widget.mListAnchors[startIndex].mResolutionAnchor.mDependents) {
      d1 = Math.max(d1, computeDimension(
          ((ResolutionAnchor) childNode).myAnchor.mOwner,
          orientation, isTarget, position));
    }

    int d2 = 0;
    for (ResolutionNode childNode : widget.mListAnchors[endIndex].mResolutionAnchor.mDependents) {
      d2 = Math.max(d2, computeDimension(
          ((ResolutionAnchor) childNode).myAnchor.mOwner,
          orientation, isTarget, size + position));
    }
    if (extractedBaseline) {
      d1 -= thickness;
      d2 += offsetStart;
    } else {
      d2 += size;
    }

    int baselineOffset = 0;
    if (orientation == 1) {
      for (ResolutionNode childNode : widget.mBaseline.mResolutionAnchor.mDependents) {
        ResolutionAnchor node = (ResolutionAnchor) childNode;
        if (start == 1) {
          baselineOffset = Math.max(baselineOffset, computeDimension(
              node.myAnchor.mOwner, orientation, isTarget, thickness + position));
        } else {
          baselineOffset = Math.max(baselineOffset, computeDimension(
              node.myAnchor.mOwner, orientation, isTarget, offsetStart * start + position));
        }
      }
      if (widget.mBaseline.mResolutionAnchor.mDependents.size() > 0
          && !extractedBaseline) {
        if (start == 1) {
          baselineOffset += thickness;
        } else {
          baselineOffset -= offsetStart;
        }
      }
    }

    // Example with start 1, offset 0, margin 8, width 50, no bias offset and no dependents:
    // position 8, d2 = 50, result 8 + 50 = 58.
    int dimension = Math.max(d1, Math.max(d2, baselineOffset)) + anchorDimensions;//取较大值
    int distance = size + position;

    // Keeps bounds ordered low to high: position 100 with size -50 gives bounds 50 to 100.
    if (start == -1) {
      int tmp = position;
      position = distance;
      distance = tmp;
    }

    // Start-measured widgets are placed now. The others are queued and placed from the container
    // end in positionWidgets.
    if (isTarget) {
      Positioner.setStart(widget, orientation, position);
      widget.setBounds(position, distance, orientation);
    } else {
      widget.group.addWidgetToSolve(widget, orientation);
      if (orientation == 0) {
        widget.horizontalPosition = position;
      } else if (orientation == 1) {
        widget.verticalPosition = position;
      }
    }

    // dimension behaviour 3: match constraint
    if (widget.getDimensionBehaviour(orientation) == 3
        && widget.mDimensionRatio != 0.0F) {
      // Ratio-sized widgets, and widgets tied to the parent on both sides, are also queued so
      // positionWidgets can finish them.
      widget.group.addWidgetToSolve(widget, orientation);
    }
    if (widget.mListAnchors[startIndex].mTarget != null
        && widget.mListAnchors[endIndex].mTarget != null) {
      ConstraintWidget parent = widget.mParent;
      if (widget.mListAnchors[startIndex].mTarget.mOwner == parent
          && widget.mListAnchors[endIndex].mTarget.mOwner == parent) {
        widget.group.addWidgetToSolve(widget, orientation);
      }
    }
    return dimension;
  }

  /**
   * 根据偏移比例计算小部件在父级中的偏移
   *
   * Compute the bias offset of the given widget inside its parent.
   *
   * @param widget the widget on which we will apply the bias
   * @param orientation the orientation on which we are working (0: h, 1: v)
   * @return the offset from the start, 0 if not connected to the parent on both sides
   */
  public static int computeMatchOffset(
      ConstraintWidget widget,
      int orientation
  ) {
    int offset = orientation * 2;
    ConstraintAnchor startAnchor = widget.mListAnchors[offset];
    ConstraintAnchor endAnchor = widget.mListAnchors[offset + 1];
    // Only a widget tied to its parent on both sides gets a bias offset. All others return 0.
    if (startAnchor.mTarget != null
        && startAnchor.mTarget.mOwner == widget.mParent
        && endAnchor.mTarget != null
        && endAnchor.mTarget.mOwner == widget.mParent) {
      ConstraintWidget parent = widget.mParent;
      int parentSize = parent.getLength(orientation);
      float bias =
          orientation == 0 ? widget.mHorizontalBiasPercent : widget.mVerticalBiasPercent;
      int startMargin = startAnchor.getMargin();
      int endMargin = endAnchor.getMargin();
      int distance = parentSize - startMargin - endMargin;
      int length = widget.getLength(orientation);
      int size = distance - length;
      // Example: parent 400, margins 10 and 10, length 80, bias 0.5 give (400 - 20 - 80) * 0.5 =
      // 150. The cast truncates, and a widget longer than the space gives a negative offset.
      int distanceFromStart = (int) (size * bias);
      return distanceFromStart;
    }
    return 0;
  }


  /**
   * Apply dimensionRatio if present and one of the dimensions is a match constraints
   *
   * @param widget the widget we test
   * @return the updated dimension (width if width is match_constraint,
   * height if height is match_constraint, -1 otherwise)
   */
  public static int applyAspectRatio(ConstraintWidget widget) {
    int w = -1;
    // dimension behaviour 3: match constraint
    if (widget.getHorizontalDimensionBehaviour() == 3) {
      // Side 0 means width = height * ratio, otherwise height / ratio: height 100 with ratio 1.5
      // gives 150 or 66. Width wins when both dimensions match constraints. Callers pass only a
      // nonzero ratio.
      if (widget.mDimensionRatioSide == 0) {
        w = (int) (widget.getHeight() * widget.mDimensionRatio);
      } else {
        w = (int) (widget.getHeight() / widget.mDimensionRatio);
      }
      widget.setWidth(w);
    } else if (widget.getVerticalDimensionBehaviour() == 3) {
      // Side 1 means height = width * ratio, otherwise width / ratio.
      if (widget.mDimensionRatioSide == 1) {
        w = (int) (widget.getWidth() * widget.mDimensionRatio);
      } else {
        w = (int) (widget.getWidth() / widget.mDimensionRatio);
      }
      widget.setHeight(w);
    }
    return w;
  }

  /**
   * 根据各个小部件的实际大小获取位置
   *
   * Propagate the final dimension and adjust the positions of widgets in the groups.
   *
   * @param groups     the list of groups
   * @param orientation the orientation (0: h, 1: v)
   * @param dimension  final size of container
   */
  public static void positionWidgets(List<WidgetGroup> groups, int orientation, int dimension) {
    int groupsCount = groups.size();
    for (int j = 0; j < groupsCount; j++) {
      WidgetGroup group = groups.get(j);
      List<ConstraintWidget> listDimension;
      if (orientation == 0) {
        listDimension = group.mHorizontalToSolve;
      } else if (orientation == 1) {
        listDimension = group.mVerticalToSolve;
      } else {
        listDimension = null;
      }
      for (ConstraintWidget widget : listDimension) {
        if (!widget.inSolver) {
          continue;
        }
        int offset = orientation * 2;
        ConstraintAnchor targetStart = widget.mListAnchors[offset];
        ConstraintAnchor targetEnd = widget.mListAnchors[offset + 1];
        // Widgets tied on both sides are placed by bias offset plus start margin.
        boolean isTarget = (targetStart.mTarget != null && targetEnd.mTarget != null);
        if (isTarget) {
          int matchOffset = computeMatchOffset(widget, orientation);
          Positioner.setStart(widget, orientation, matchOffset + targetStart.getMargin());
        } else {
          // Ratio-sized widgets keep their resolved start, and the end anchor is resolved relative
          // to it at the derived size.
          if (widget.mDimensionRatio != 0 && widget.getDimensionBehaviour(orientation) == 3) {
            int offset2 = applyAspectRatio(widget);
            int x1 = (int) widget.mListAnchors[offset].mResolutionAnchor.value;
            ResolutionAnchor resolutionNodeEnd = targetEnd.mResolutionAnchor;
            resolutionNodeEnd.target = targetStart.mResolutionAnchor;
            resolutionNodeEnd.value = offset2;
            resolutionNodeEnd.state = 1;
            widget.setBounds(x1, x1 + offset2, orientation);
            continue;
          }
          // Other widgets were measured from the end, so x1 counts back from the container size.
          // Example: size 400, position 30, length 100 give bounds 270 to 370.
          int x1 = dimension -
              (orientation == 0 ? widget.horizontalPosition
                  : orientation == 1 ? widget.verticalPosition : 0);
          int x2 = x1 - widget.getLength(orientation);
          widget.setBounds(x2, x1, orientation);
          Positioner.setStart(widget, orientation, x2);
        }
      }
    }
  }

  /**
   * 查找一个块。如果无法可靠地确定所有大小，则为 false
   *
   * Run through the constraints and fill in the groups, returning false if we can't
   * reliably solve all the size (i.e. there's some stretching we need to refine)
   *
   * @param widget ConstraintWidget to look at connections
   * @param group  the current group we add widgets to.
   * @return true if we can layout the whole tree
   */
  public static boolean buildGroup(
      ConstraintWidget widget,
      WidgetGroup group,
      List<WidgetGroup> groups,
      boolean canSkipWrapResolution) {
    if (widget == null) {
      return true;
    }
    widget.mVisited = false;
    // retrieve the parent
    ConstraintWidgetContainer container = (ConstraintWidgetContainer) widget.mParent;

    // first, see if we are linked to an existing chain of widgets,
    if (widget.group == null) {//ConstraintWidget还未加入任何块
      // First visit: the widget joins this group and the solver. Any check below may take it back
      // out.
      widget.inSolver = true;
      group.mWidgets.add(widget);
      widget.group = group;//给个模块设置为group

      // check all the anchors then...
      if (widget.mLeft.mTarget == null
          && widget.mRight.mTarget == null
          && widget.mTop.mTarget == null
          && widget.mBottom.mTarget == null
          && widget.mBaseline.mTarget == null
          && widget.mCenter.mTarget == null) {
        // A widget with no constraints at all cannot be placed directly.
        group.isValid = false;
        container.solving = false;
        widget.inSolver = false;
        if (canSkipWrapResolution) {
          return false;
        }
      }

      // A widget constrained on both vertical sides aborts the analysis when wrapping. Otherwise
      // it stays solvable only if both targets are the container.
      if (widget.mTop.mTarget != null && widget.mBottom.mTarget != null) {
        container.getVerticalDimensionBehaviour();
        if (canSkipWrapResolution) {
          group.isValid = false;
          container.solving = false;
          widget.inSolver = false;
          return false;
        }
        if (widget.mTop.mTarget.mOwner != container || widget.mBottom.mTarget.mOwner != container) {
          group.isValid = false;
          container.solving = false;
          widget.inSolver = false;
        }
      }

      // The same rule applies horizontally.
      if (widget.mLeft.mTarget != null && widget.mRight.mTarget != null) {
        container.getHorizontalDimensionBehaviour();
        if (canSkipWrapResolution) {
          group.isValid = false;
          container.solving = false;
          widget.inSolver = false;
          return false;
        }
        if (widget.mLeft.mTarget.mOwner != container || widget.mRight.mTarget.mOwner != container) {
          group.isValid = false;
          container.solving = false;
          widget.inSolver = false;
        }
      }

      //Dimension Ratio (dimension behaviour 3: match constraint)
      boolean hDim = widget.getHorizontalDimensionBehaviour() == 3;
      boolean vDim = widget.getVerticalDimensionBehaviour() == 3;
      // With exactly one dimension on match constraints and a ratio, that dimension is derived
      // from the other now. Both on match constraints, or no ratio, cannot be placed directly.
      if ((hDim ^ vDim) && widget.mDimensionRatio != 0) {
        applyAspectRatio(widget);
      } else if (widget.getHorizontalDimensionBehaviour() == 3
          || widget.getVerticalDimensionBehaviour() == 3) {
        group.isValid = false;
        container.solving = false;
        widget.inSolver = false;
        if (canSkipWrapResolution) {
          return false;
        }
      }
      // Horizontal starts are widgets with no horizontal constraint, or constrained only to the
      // parent, and with no center constraint. Guidelines and helpers are never starts.
      if ((widget.mLeft.mTarget == null && widget.mRight.mTarget == null) || (widget.mLeft.mTarget != null
          && widget.mLeft.mTarget.mOwner == widget.mParent && widget.mRight.mTarget == null) || (
          widget.mRight.mTarget != null && widget.mRight.mTarget.mOwner == widget.mParent
              && widget.mLeft.mTarget == null) || (widget.mLeft.mTarget != null
          && widget.mLeft.mTarget.mOwner == widget.mParent
          && widget.mRight.mTarget != null && widget.mRight.mTarget.mOwner == widget.mParent)) {
        if (widget.mCenter.mTarget == null) {
          if (!(widget instanceof Guideline) && !(widget instanceof Helper)) {
            group.mHorizontalStarts.add(widget);
          }
        }
      }
      if ((widget.mTop.mTarget == null && widget.mBottom.mTarget == null) || (widget.mTop.mTarget != null
          && widget.mTop.mTarget.mOwner == widget.mParent && widget.mBottom.mTarget == null) || (
          widget.mBottom.mTarget != null && widget.mBottom.mTarget.mOwner == widget.mParent
              && widget.mTop.mTarget == null) || (widget.mTop.mTarget != null
          && widget.mTop.mTarget.mOwner == widget.mParent
          && widget.mBottom.mTarget != null
          && widget.mBottom.mTarget.mOwner == widget.mParent)) {
        // Vertically, a baseline constraint also rules the widget out as a start.
        if (widget.mCenter.mTarget == null && widget.mBaseline.mTarget == null) {
          if (!(widget instanceof Guideline) && !(widget instanceof Helper)) {
            group.mVerticalStarts.add(widget);
          }
        }
      }

      //helper
      if (widget instanceof Helper) {
        // Helpers mark the group invalid, but their widgets are still pulled into this group.
        group.isValid = false;
        container.solving = false;
        widget.inSolver = false;
        if (canSkipWrapResolution) {
          return false;
        }
        Helper helper = (Helper) widget;
        for (int i = 0; i < helper.mWidgetsCount; i++) {
          if (!buildGroup(helper.mWidgets[i], group, groups, canSkipWrapResolution)) {
            return false;
          }
        }
      }
      int count = widget.mListAnchors.length;
      for (int i = 0; i < count; i++) {
        ConstraintAnchor anchor = widget.mListAnchors[i];
        // Anchors to the parent are skipped, so the container itself never joins a group.
        if (anchor.mTarget != null && anchor.mTarget.mOwner != widget.mParent) {
          if (anchor.mType == ConstraintAnchor.Type.CENTER) {
            group.isValid = false;
            container.solving = false;
            widget.inSolver = false;
            if (canSkipWrapResolution) {
              return false;
            }
          } else {
            //-- dependent
            ResolutionAnchor node = anchor.mResolutionAnchor;
            // Two anchors targeting each other are not made dependents, so computeDimension does
            // not follow them back and forth.
            if (anchor.mTarget.mTarget != anchor) {
              anchor.mTarget.mResolutionAnchor.mDependents.add(node);
            }
          }
          // The target widget joins the same group, or has its group merged into this one.
          if (!buildGroup(anchor.mTarget.mOwner, group, groups, canSkipWrapResolution)) {
            return false;
          }
        }
      }
    } else {
      // Reaching a widget of another group merges that group into this one, carries over its
      // invalid state and drops it from groups.
      if (widget.group != group) {//group与这个ConstraintWidget管理的group不一样的情况下，执行合并
        group.mWidgets.addAll(widget.group.mWidgets);
        group.mHorizontalStarts.addAll(widget.group.mHorizontalStarts);
        group.mVerticalStarts.addAll(widget.group.mVerticalStarts);
        if (!widget.group.isValid) {
          group.isValid = false;
        }
        WidgetGroup source = widget.group;
        groups.remove(source);
        for (ConstraintWidget w : source.mWidgets) {
          w.group = group;
        }
      }
    }
    return true;
  }

}
