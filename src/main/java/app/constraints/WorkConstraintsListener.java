package app.constraints;

import java.util.List;

/**
 * This describes an interface for listeners to know if work is constrained.
 *
 */
public interface WorkConstraintsListener {

    /**
     * This is called with the ids of work that is constrained.
     *
     * @param workSpecIds The {@link List} of work ids that are constrained
     */
    void onConstrained(List<String> workSpecIds);

    /**
     * This is called with the ids of work that is not constrained.
     *
     * @param workSpecIds The {@link List} of work ids that are unconstrained
     */
    void onUnconstrained(List<String> workSpecIds);
}
