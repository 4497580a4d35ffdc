/*
 * Creates threads that all share one name and apply an Android process-level priority when they
 * start.
 */
package app.util.thread;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {

    public String threadName;
    /**
     * An android.os.Process priority value, which is separate from Thread.setPriority.
     */
    public int priority;

    public NamedThreadFactory(String threadName, int priority) {
        this.threadName = threadName;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new PriorityThread(runnable, this.threadName, this.priority);
    }

    public static class PriorityThread extends Thread {
        public final int priority;

        public PriorityThread(Runnable runnable, String threadName, int priority) {
            super(runnable, threadName);
            this.priority = priority;
        }

        @Override
        public void run() {
            // setThreadPriority acts on the calling thread, so it has to run here on the new
            // thread and not in the constructor.
            Process.setThreadPriority(this.priority);
            super.run();
        }
    }
}
