package queue;

import java.util.ArrayDeque;

/**
 * Sends that wait while a multi-frame send is running. The senders move to the next one when a
 * send ends (next) or drop the rest when it ends (clear).
 */
public class SendQueue {

    public final ArrayDeque<Runnable> pending = new ArrayDeque<>();

    public synchronized void next() {
        Runnable task = pending.poll();
        if (task != null) {
            task.run();
        }
    }

    public synchronized void clear() {
        pending.clear();
    }
}
