/*
 * Callback type of CurvePanel: takes an int and a CGPoint array, or resets.
 */
package renmera;

public interface CurveMenuListener extends Controllable {
    void setCurvePoints(int i, CGPoint[] points);
    void onReset();
}
