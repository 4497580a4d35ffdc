package app.adapter;

/**
 * 标记接口，不声明任何成员
 */
public interface TypeFactory<R> {
}
