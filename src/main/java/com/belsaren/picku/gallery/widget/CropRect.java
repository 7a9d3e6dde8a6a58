package com.belsaren.picku.gallery.widget;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds four edges, a gravity value and a corner radius. It has no setters, so the values are
 * fixed at construction.
 */
final class CropRect {
    private float left;
    private float top;
    private float right;
    private float bottom;
    private int gravity;
    private float radius;

    public CropRect(float left, float top, float right, float bottom, int gravity, float radius) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.gravity = gravity;
        this.radius = radius;
    }

    public /* synthetic */ CropRect(float f, float f2, float f3, float f4, int i, float f5, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Each set bit in the mask zeroes the matching argument, in order from left=1 up to
        // radius=32.
        this((i2 & 1) != 0 ? 0.0f : f, (i2 & 2) != 0 ? 0.0f : f2, (i2 & 4) != 0 ? 0.0f : f3, (i2 & 8) != 0 ? 0.0f : f4, (i2 & 16) != 0 ? 0 : i, (i2 & 32) != 0 ? 0.0f : f5);
    }

    public final float getLeft() {
        return this.left;
    }

    public final float getTop() {
        return this.top;
    }

    public final float getRight() {
        return this.right;
    }

    public final float getBottom() {
        return this.bottom;
    }

    public final float getRadius() {
        return this.radius;
    }

    public CropRect() {
        // Mask 63 sets all six bits, so every field is zero.
        this(0.0f, 0.0f, 0.0f, 0.0f, 0, 0.0f, 63, null);
    }
}
