package renmera;

/**
 * Told on each pinch step of the edit canvas: the scale factor of this step and the focus point it
 * scaled around.
 */
public interface OnScaleChangeListener {

    void onScaleChanged(float scale, float focusX, float focusY);
}
