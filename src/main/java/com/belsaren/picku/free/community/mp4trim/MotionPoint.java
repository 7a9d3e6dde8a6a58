package com.belsaren.picku.free.community.mp4trim;

/**
 * A touch position that the trim bar may shift: the x is moved by the grab offset before a drag
 * uses it.
 */
public final class MotionPoint {
    private float x;
    private float y;

    public MotionPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
