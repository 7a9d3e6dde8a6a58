/*
 * Receives the scroll direction once a step passes ScrollThreshold.
 */
package renmera;

public interface ScrollDirectionListener {
    void onScrollDown();

    void onScrollUp();
}
