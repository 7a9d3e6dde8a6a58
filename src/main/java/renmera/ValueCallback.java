/*
 * A single-method callback that receives one value of type T.
 */
package renmera;

public interface ValueCallback<T> {
    void accept(T t);
}
