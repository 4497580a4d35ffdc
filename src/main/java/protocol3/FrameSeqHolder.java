/*
 * Holds the one sequence counter that Pure33Frame(String) reads and advances for each outgoing
 * frame. The instance is created lazily with double-checked locking on a volatile field.
 */
package protocol3;

public class FrameSeqHolder {
    /**
     * Next sequence number to assign. It runs from 0 to 8 and is wrapped back by the frame
     * constructor.
     */
    public int seq = 0;

    public static volatile FrameSeqHolder instance;

    public static FrameSeqHolder getInstance() {
        if (instance == null) {
            synchronized (FrameSeqHolder.class) {
                if (instance == null) {
                    instance = new FrameSeqHolder();
                }
            }
        }
        return instance;
    }

}
