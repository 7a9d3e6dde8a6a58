/*
 * Holds a rectangle's four edges plus a gravity and a corner radius as floats, with every value
 * defaulting to zero; the edges and radius are read through getters.
 */
package com.belsaren.picku.gallery.widget;

import kotlin.jvm.internal.DefaultConstructorMarker;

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

    public /* synthetic */ CropRect(float left, float top, float right, float bottom, int gravity, float radius, int mask, DefaultConstructorMarker marker) {
        // Each mask bit picks the default for one argument in order: 1 left, 2 top, 4 right, 8
        // bottom, 16 gravity, 32 radius.
        this((mask & 1) != 0 ? 0.0f : left, (mask & 2) != 0 ? 0.0f : top, (mask & 4) != 0 ? 0.0f : right, (mask & 8) != 0 ? 0.0f : bottom, (mask & 16) != 0 ? 0 : gravity, (mask & 32) != 0 ? 0.0f : radius);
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
        // Mask 63 sets all six bits, so every field takes its zero default and the passed values
        // are ignored.
        this(0.0f, 0.0f, 0.0f, 0.0f, 0, 0.0f, 63, null);
    }
}
