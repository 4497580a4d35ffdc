package app.common;

import androidx.core.util.Pools;

/**
 * A thread-safe version of the BoundedPool class.
 *
 * @param <T> type of objects in this pool
 */
public class SynchronizedPool<T> extends Pools.SimplePool {
    public final Object lock = new Object();

    public SynchronizedPool(int capacity) {
        super(capacity);
    }

    @Override
    public boolean release(Object instance) {
        synchronized (this.lock) {
            return super.release(instance);
        }
    }

    @Override
    public T acquire() {
        synchronized (this.lock) {
            return (T) super.acquire();
        }
    }
}
