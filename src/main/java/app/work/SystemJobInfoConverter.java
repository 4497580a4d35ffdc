/*
 * Holds a WorkManager-prefixed log tag and a ComponentName that points at WorkManager's
 * SystemJobService.
 */
package app.work;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

import androidx.work.Logger;

public class SystemJobInfoConverter {
    public static final String TAG = Logger.tagWithPrefix("SystemJobInfoConverter");
    public final ComponentName componentName;

    public SystemJobInfoConverter(Context context) {
        // Built from the application context, so the component refers to the app's package and not
        // to the context that was passed in.
        this.componentName = new ComponentName(context.getApplicationContext(), SystemJobService.class);
    }
}
