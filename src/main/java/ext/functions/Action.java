/*
 * A callback that takes one argument and returns nothing.
 */
package ext.functions;

public interface Action<T> {
    void call(T t);
}
