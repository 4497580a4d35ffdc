package app.constraints;

/**
 * This describes an interface for listeners that receive a value.
 *
 */

public interface ValueCallback<T> {

    /**
     * This is called with a value.
     *
     * @param value The received value.
     */

    void onChanged(T value);
}
