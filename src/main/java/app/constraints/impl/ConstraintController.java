package app.constraints.impl;

import android.content.Context;

import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * One kind of work constraint: which tracked work specs have it, and the device state it is
 * checked against. currentValue is read from the device on reset().
 *
 * @param <T> the state type (a NetworkState or a Boolean)
 */
public abstract class ConstraintController<T> {
    public final Context context;
    public final List<String> matchingWorkSpecIds = new ArrayList<>();
    public T currentValue;
    public ControllerListener listener;

    protected ConstraintController(Context context) {
        this.context = context;
    }

    /** Whether the spec asks for this constraint. */
    public abstract boolean hasConstraint(WorkSpec workSpec);

    /** Whether work with this constraint must wait in state value. */
    public abstract boolean isConstrained(T value);

    /** The device's current state for this constraint. */
    public abstract T readValue();

    /** Tracks the specs among workSpecs that have this constraint, replacing the earlier ones. */
    public void replace(List<WorkSpec> workSpecs) {
        matchingWorkSpecIds.clear();
        for (WorkSpec workSpec : workSpecs) {
            if (hasConstraint(workSpec)) {
                matchingWorkSpecIds.add(workSpec.id);
            }
        }
    }

    /**
     * Reads the state again; with no tracked spec there is nothing to read it for. The listener is
     * told whether the tracked specs may run in it.
     */
    public void reset() {
        currentValue = matchingWorkSpecIds.isEmpty() ? null : readValue();
        if (listener == null || currentValue == null) {
            return;
        }
        if (isConstrained(currentValue)) {
            listener.onConstraintNotMet(matchingWorkSpecIds);
        } else {
            listener.onConstraintMet(matchingWorkSpecIds);
        }
    }

    /** Who is told about this controller's changes. */
    public interface ControllerListener {
        void onConstraintMet(List<String> workSpecIds);

        void onConstraintNotMet(List<String> workSpecIds);
    }
}
