/*
 * Callback pair for curve points: one while they change, one on release.
 */
package renmera;

public interface CurveListener {
    void onCurveChanged(CGPoint[] points);

    void onCurveReleased(CGPoint[] points);
}
