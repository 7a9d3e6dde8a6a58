package renmera;

/**
 * Told when the user drags the edit canvas with one finger: once where the drag starts, then with
 * each move's offset in view pixels.
 */
public interface OnViewDragListener {

    void onDragStart(float x, float y);

    void onDrag(float dx, float dy);
}
