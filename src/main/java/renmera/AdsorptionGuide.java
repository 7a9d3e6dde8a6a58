package renmera;

/**
 * The snap guide a sticker shows while it is dragged: which lines are drawn (mode) and where.
 * Mode 0 draws none; 1 the horizontal centre line, 2 the vertical one, 3 both; 4 to 7 one edge
 * (left, top, right, bottom) and 8 to 11 a corner (top-left, bottom-left, top-right,
 * bottom-right). Positions are in view pixels.
 */
public final class AdsorptionGuide {
    public int mode;
    public float centerX;
    public float centerY;
    public float left;
    public float top;
    public float right;
    public float bottom;

    /**
     * No guide shown.
     */
    public void reset() {
        mode = 0;
        centerX = centerY = 0f;
        left = top = right = bottom = 0f;
    }
}
