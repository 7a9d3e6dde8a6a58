package renmera;

import android.graphics.RectF;

/**
 * The four edges of the one crop window on screen. Each edge holds its own coordinate (x for LEFT
 * and RIGHT, y for TOP and BOTTOM) in view pixels; the crop views read and write the window
 * through them.
 */
public enum CropEdge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    /** Smallest width or height the window may shrink to, in pixels. */
    public static final float MIN_CROP_LENGTH_PX = 40f;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public void offset(float distance) {
        coordinate += distance;
    }

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }

    boolean isHorizontal() {
        return this == LEFT || this == RIGHT;
    }

    private CropEdge opposite() {
        switch (this) {
            case LEFT:
                return RIGHT;
            case RIGHT:
                return LEFT;
            case TOP:
                return BOTTOM;
            default:
                return TOP;
        }
    }

    private float boundOf(RectF bounds) {
        switch (this) {
            case LEFT:
                return bounds.left;
            case TOP:
                return bounds.top;
            case RIGHT:
                return bounds.right;
            default:
                return bounds.bottom;
        }
    }

    /**
     * Moves the edge to position, kept inside bounds and at least MIN_CROP_LENGTH_PX from the
     * opposite edge; within snapRadius of the bounds' edge it snaps onto it.
     */
    void moveTo(float position, RectF bounds, float snapRadius) {
        float bound = boundOf(bounds);
        if (Math.abs(position - bound) <= snapRadius) {
            position = bound;
        }
        float other = opposite().coordinate;
        if (this == LEFT || this == TOP) {
            position = Math.max(bound, Math.min(position, other - MIN_CROP_LENGTH_PX));
        } else {
            position = Math.min(bound, Math.max(position, other + MIN_CROP_LENGTH_PX));
        }
        coordinate = position;
    }

    /**
     * True when the edge lies beyond the bounds' edge on its side.
     */
    boolean isOutside(RectF bounds) {
        float bound = boundOf(bounds);
        return (this == LEFT || this == TOP) ? coordinate < bound : coordinate > bound;
    }

    /**
     * Puts the edge back onto the bounds' edge and returns how far it moved.
     */
    float snapTo(RectF bounds) {
        float old = coordinate;
        coordinate = boundOf(bounds);
        return coordinate - old;
    }
}
