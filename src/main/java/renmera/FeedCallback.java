/*
 * Single-method callback that reports an integer code together with an untyped result value.
 */
package renmera;

public interface FeedCallback {

    /**
     * The value is an Object, so the receiver must know from the code which type to cast it to.
     */
    void onResult(int code, Object value);
}
