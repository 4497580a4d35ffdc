// Stand-in for the vendor SDK's crash logger (not in the repo): logs an uncaught exception and
// hands it on to the handler that was installed before.
package crash;

import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final CrashHandler instance = new CrashHandler();
    public static Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashHandler", "uncaught exception in " + thread.getName(), throwable);
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
