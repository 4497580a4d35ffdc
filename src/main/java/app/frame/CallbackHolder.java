/*
 * Lazily creates one shared holder with double-checked locking; its public callback field receives
 * frame-sent or frame-failed outcomes.
 */
package app.frame;

import exception.BleException;

public class CallbackHolder {

    /**
     * Volatile so a thread that skips the lock sees a fully built instance.
     */
    public static volatile CallbackHolder INSTANCE;

    public static CallbackHolder getInstance() {
        if (INSTANCE == null) {
            synchronized (CallbackHolder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CallbackHolder();
                }
            }
        }
        return INSTANCE;
    }

    public Callback2 callback;

    public interface Callback2 {
        void onFrameSent();

        void onFrameFailed(BleException exception);
    }

}
