package app.constraints;

import android.content.Context;

import app.constraints.impl.BatteryChargingConstraint;
import app.constraints.impl.BatteryNotLowConstraint;
import app.constraints.impl.ConstraintController;
import app.constraints.impl.NetworkConstraint;
import app.constraints.impl.StorageNotLowConstraint;
import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the state of {@link WorkSpec}s against a set of constraint controllers.
 *
 */

public class WorkConstraintsTracker implements ConstraintController.ControllerListener {

    public static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");
    public final Object lock;
    public final WorkConstraintsListener listener;
    public final ConstraintController[] constraintControllers;

    /**
     * Controllers get the application context, not the one passed in. Array order is also the
     * order allConstraintsMet checks and logs them.
     */
    public WorkConstraintsTracker(Context context, WorkConstraintsListener listener) {
        Context appContext = context.getApplicationContext();
        this.listener = listener;
        // set all the ConstraintControllers
        constraintControllers = new ConstraintController[]{
                new NetworkConstraint(appContext, 0),
                new NetworkConstraint(appContext, 1),
                new NetworkConstraint(appContext, 3),
                new BatteryNotLowConstraint(appContext),
                new NetworkConstraint(appContext, 2),
                new StorageNotLowConstraint(appContext),
                new BatteryChargingConstraint(appContext),
        };
        lock = new Object();
    }

    /**
     * @param workSpecId The {@link WorkSpec} id to check the constraints for.
     * @return {@code false} if any controller constrains the {@link WorkSpec} matching {@code workSpecId}.
     */
    public boolean allConstraintsMet(String workSpecId) {
        // Shares the lock with replaceWorkSpecs, so a check never sees controllers that are only
        // partly replaced.
        synchronized (lock) {
            for (ConstraintController controller : constraintControllers) {
                // A null value means the controller has no reading yet, and it is then treated as
                // not constraining.
                Object currentValue = controller.currentValue;
                if (currentValue != null && controller.isConstrained(currentValue)
                        && controller.matchingWorkSpecIds.contains(workSpecId)) {
                    Logger.get().debug(TAG, String.format(
                            "Work %s constrained by %s", workSpecId, controller.getClass().getSimpleName()));
                    // Stops at the first constraining controller, so only that one is logged.
                    return false;
                }
            }
            return true;
        }
    }

    /** Of the given specs, those that no other controller constrains go to the listener as unconstrained. */
    @Override
    public void onConstraintMet(List<String> workSpecIds) {
        synchronized (lock) {
            List<String> unconstrained = new ArrayList<>();
            for (String workSpecId : workSpecIds) {
                if (allConstraintsMet(workSpecId)) {
                    unconstrained.add(workSpecId);
                }
            }
            listener.onUnconstrained(unconstrained);
        }
    }

    @Override
    public void onConstraintNotMet(List<String> workSpecIds) {
        synchronized (lock) {
            listener.onConstrained(workSpecIds);
        }
    }

    /**
     * Replace the work specs that should be tracked.
     *
     * @param workSpecs The {@link List} of {@link WorkSpec}s that need tracking.
     */
    public void replaceWorkSpecs(List<WorkSpec> workSpecs) {
        // Three passes in this order: detach every listener, replace the specs, then reattach. No
        // controller reports to this tracker until all of them hold the new list.
        synchronized (lock) {
            // Clean up all the trackers, so that they don't listen for updates.
            for (ConstraintController controller : constraintControllers) {
                // Controllers already without a listener are skipped, so each is reset at most
                // once per pass.
                if (controller.listener != null) {
                    controller.listener = null;
                    controller.reset();
                }
            }

            // Go through to listen for constraint changes.
            for (ConstraintController controller : constraintControllers) {
                controller.replace(workSpecs);
            }

            // Listen for new updates.
            for (ConstraintController controller : constraintControllers) {
                // Only a controller whose listener actually changes is reset.
                if (controller.listener != this) {
                    controller.listener = this;
                    controller.reset();
                }
            }
        }
    }
}
