/*
 * Lazily creates a shared Handler bound to the main Looper, so work posted from any thread runs on
 * the main thread; getInstance uses double-checked locking on a volatile field.
 */
package app.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Handler
 */
public class MainThreadHandler extends Handler {

    public static volatile MainThreadHandler instance;

    public MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance() {
        if (instance == null) {
            synchronized (MainThreadHandler.class) {
                //防止创建多个对象
                if (instance == null) {
                    instance = new MainThreadHandler();
                }
            }
        }
        return instance;
    }
}
