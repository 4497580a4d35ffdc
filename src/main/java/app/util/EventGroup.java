package app.util;

/**
 * A named group of event bits: set() ORs bits in and wakes the waiters; waitFor() waits until any
 * of the masked bits is set.
 */
public class EventGroup {
    public final String name;
    private int bits;

    public EventGroup(String name) {
        this.name = name;
    }

    public synchronized void set(int bits) {
        this.bits |= bits;
        notifyAll();
    }

    public synchronized void clear() {
        bits = 0;
    }

    /**
     * Waits until one of the mask bits (-1: any) is set. Returns 0 and puts the set bits into
     * outBits[0] when they came, non-zero on timeout. A timeout of 0 only looks, a negative one
     * waits without limit.
     */
    public synchronized int waitFor(int mask, int[] outBits, long timeoutMs) {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while ((bits & mask) == 0) {
            long left = deadline - System.currentTimeMillis();
            if (timeoutMs >= 0 && left <= 0) {
                return -1;
            }
            try {
                wait(timeoutMs < 0 ? 0 : left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return -1;
            }
        }
        if (outBits != null && outBits.length > 0) {
            outBits[0] = bits;
        }
        return 0;
    }
}
