/*
 * readValue answers true while the device charges, and isConstrained holds back work that requires
 * charging whenever it does not.
 */
package app.constraints.impl;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.work.impl.model.WorkSpec;

/**
 * The device is charging (plugged in, or charging or full).
 */
public class BatteryChargingConstraint extends ConstraintController<Boolean> {

    public BatteryChargingConstraint(Context context) {
        super(context);
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiresCharging();
    }

    @Override
    public boolean isConstrained(Boolean charging) {
        return !charging;
    }

    @Override
    public Boolean readValue() {
        // A null receiver only fetches the last sticky battery broadcast and registers nothing; if
        // there is none, the device counts as not charging.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return false;
        }
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Any plugged-in power source counts, even if the status does not report charging.
        return battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
                || status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
