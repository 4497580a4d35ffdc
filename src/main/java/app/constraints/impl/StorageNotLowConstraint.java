/*
 * Blocks work that requires storage not low whenever readValue finds too little free space on the
 * partition that holds the app's files directory.
 */
package app.constraints.impl;

import android.content.Context;
import android.os.StatFs;

import androidx.work.impl.model.WorkSpec;

/**
 * Storage not low: more than 5 % of the app's data partition is free.
 */
public class StorageNotLowConstraint extends ConstraintController<Boolean> {

    public StorageNotLowConstraint(Context context) {
        super(context);
    }

    @Override
    public boolean hasConstraint(WorkSpec workSpec) {
        return workSpec.constraints.requiresStorageNotLow();
    }

    @Override
    public boolean isConstrained(Boolean storageNotLow) {
        return !storageNotLow;
    }

    @Override
    public Boolean readValue() {
        StatFs stat = new StatFs(context.getFilesDir().getAbsolutePath());
        long total = stat.getTotalBytes();
        // Multiplying by 20 tests "more than a twentieth free" in whole numbers: with 1000 total
        // bytes, 51 available gives 1020 > 1000 (not low), while 50 gives 1000 (low). A total of
        // zero or less counts as not low.
        return total <= 0 || stat.getAvailableBytes() * 20 > total;
    }
}
