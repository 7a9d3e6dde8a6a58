/*
 * Receives a changed array of curve points together with an index.
 */
package renmera;

public interface PointChangeListener {
    void onPointChange(int index, CGPoint[] points);
}
