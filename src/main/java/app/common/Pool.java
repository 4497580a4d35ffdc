package app.common;

/**
 * Helper interface for constructing pools.
 *
 * @param <T> type of the objects managed by this pool
 */
public interface Pool<T> {
    /**
     * @return an instance taken from the pool
     */
    T acquire();
    /**
     * Release an instance.
     * @return whether the instance was released
     */
    boolean release(T instance);
}
