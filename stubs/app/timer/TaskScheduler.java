// Stand-in for the vendor SDK's background scheduler (not in the repo): one shared executor.
package app.timer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskScheduler {

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }
}
