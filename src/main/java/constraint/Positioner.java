package constraint;

/**
 * Fixes a widget's position in one orientation once it is known.
 */
public final class Positioner {
    private Positioner() {
    }

    /** Resolves the start anchor at start and the end anchor at start + length. */
    public static void setStart(ConstraintWidget widget, int orientation, int start) {
        int startIndex = orientation * 2;
        ResolutionAnchor origin = widget.mParent != null
                ? widget.mParent.mListAnchors[startIndex].mResolutionAnchor : null;
        ResolutionAnchor startNode = widget.mListAnchors[startIndex].mResolutionAnchor;
        startNode.target = origin;
        startNode.value = start;
        startNode.state = 1;
        ResolutionAnchor endNode = widget.mListAnchors[startIndex + 1].mResolutionAnchor;
        endNode.target = origin;
        endNode.value = start + widget.getLength(orientation);
        endNode.state = 1;
    }
}
