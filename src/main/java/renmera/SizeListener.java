/*
 * Receives new width and height on size changes, plus a ready signal.
 */
package renmera;

public interface SizeListener {

    void onSizeChanged(int w, int h);

    void onReady();
}
