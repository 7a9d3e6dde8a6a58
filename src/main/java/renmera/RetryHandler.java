/*
 * Single hook that the feed's error row calls when its retry button is tapped.
 */
package renmera;

public interface RetryHandler {
    void retry();
}
