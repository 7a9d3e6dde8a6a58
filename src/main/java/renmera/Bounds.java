/*
 * Holds an int mode and four float edges (left, top, right, bottom) in plain mutable fields, set
 * and read through simple accessors.
 */
package renmera;

public class Bounds {
    /**
     * Stored and returned unchanged; nothing here gives any value a meaning.
     */
    private int mode;

    private float left;

    private float top;

    private float right;

    private float bottom;


    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
