/*
 * Creates a HandlerThread with the given name and returns it already started.
 */
package g7;

import android.os.HandlerThread;

public final class HandlerThreads {
    public static HandlerThread startThread(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread;
    }
}
