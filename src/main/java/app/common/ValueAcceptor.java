package app.common;

/***
 * 简单的接口
 * 相当于 Consumer
 */

public interface ValueAcceptor<T> {
    void accept (T value);
}
