package renmera;

/**
 * Told when the canvas or a layer settles at a new rotation angle, in degrees, after a gesture or
 * an animated zoom.
 */
public interface OnAngleChangeListener {

    void onAngleChanged(float angle);
}
