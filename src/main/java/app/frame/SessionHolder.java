/*
 * Lazily creates one shared holder with double-checked locking, where the volatile INSTANCE keeps
 * the unlocked check safe to read, and listener is a public mutable slot.
 */
package app.frame;

public class SessionHolder {

    public static volatile SessionHolder INSTANCE;

    public static SessionHolder getInstance() {
        if (INSTANCE == null) {
            synchronized (SessionHolder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SessionHolder();
                }
            }
        }
        return INSTANCE;
    }

    public Tag2 listener;

    public interface Tag2 {
    }
}
