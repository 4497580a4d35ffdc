package constraint;

import java.util.HashSet;

/**
 * A node of the resolution graph: the nodes that depend on it (measured from it).
 */
public class ResolutionNode {
    public final HashSet<ResolutionNode> mDependents = new HashSet<>(2);

    public void reset() {
        mDependents.clear();
    }
}
