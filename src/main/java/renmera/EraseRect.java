/*
 * Holds an enabled flag and six mutable ints: start and end coordinates, a brush size and a
 * feather amount. Every field has a setter and nothing is validated. The start may lie past the
 * end, and sizes may be zero or negative.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class EraseRect {
    private boolean enabled;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int brushSize;
    private int feather;

    /**
     * Values are stored exactly as passed, in parameter order.
     */
    public EraseRect(boolean enabled, int startX, int startY, int endX, int endY, int brushSize, int feather) {
        this.enabled = enabled;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.brushSize = brushSize;
        this.feather = feather;
    }

    /**
     * Bits 1 through 64 cover the seven parameters in order, and a set bit gives false for enabled
     * or 0 for an int. For example, i = 6 zeroes startX and startY and keeps the rest.
     */
    public EraseRect(
            boolean enabled,
            int startX,
            int startY,
            int endX,
            int endY,
            int brushSize,
            int feather,
            int i,
            DefaultConstructorMarker defaultConstructorMarker) {
        this(
                (i & 1) != 0 ? false : enabled,
                (i & 2) != 0 ? 0 : startX,
                (i & 4) != 0 ? 0 : startY,
                (i & 8) != 0 ? 0 : endX,
                (i & 16) != 0 ? 0 : endY,
                (i & 32) != 0 ? 0 : brushSize,
                (i & 64) != 0 ? 0 : feather);
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setStartX(int startX) {
        this.startX = startX;
    }

    public final int getStartX() {
        return this.startX;
    }

    public final void setStartY(int startY) {
        this.startY = startY;
    }

    public final int getStartY() {
        return this.startY;
    }

    public final void setEndX(int endX) {
        this.endX = endX;
    }

    public final int getEndX() {
        return this.endX;
    }

    public final void setEndY(int endY) {
        this.endY = endY;
    }

    public final int getEndY() {
        return this.endY;
    }

    public final void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public final int getBrushSize() {
        return this.brushSize;
    }

    public final void setFeather(int feather) {
        this.feather = feather;
    }

    public final int getFeather() {
        return this.feather;
    }

    /**
     * 127 sets all seven bits, so everything starts as false or 0.
     */
    public EraseRect() {
        this(false, 0, 0, 0, 0, 0, 0, 127, null);
    }

}
