/*
 * Holds back work that requires a battery that is not low whenever readValue reports false.
 */
package app.constraints.impl;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.work.impl.model.WorkSpec;

/**
 * Battery not low: charging, or at least 15 % left.
 */
public class BatteryNotLowConstraint extends ConstraintController<Boolean> {

    public BatteryNotLowConstraint(Context context) {
        super(context);
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiresBatteryNotLow();
    }

    @Override
    public boolean isConstrained(Boolean batteryNotLow) {
        return !batteryNotLow;
    }

    @Override
    public Boolean readValue() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            // With no battery broadcast the battery counts as not low, whereas
            // BatteryChargingConstraint then reports not charging.
            return true;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Level over scale must exceed 0.15, so 15 of 100 is low and 16 of 100 is not. A missing
        // or zero scale counts as not low, and a full status alone does not count as charging.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || scale <= 0 || level / (float) scale > 0.15f;
    }
}
