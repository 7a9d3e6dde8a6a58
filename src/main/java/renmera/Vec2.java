package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Vec2 {
    private float x;
    private float y;

    public Vec2() {
        this(0.0f, 0.0f, 3, null);
    }

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Bits 1 and 2 of mask zero x and y. The no-arg constructor passes 3, which gives (0, 0).
     */
    public /* synthetic */ Vec2(float x, float y, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? 0.0f : x, (mask & 2) != 0 ? 0.0f : y);
    }

    public final float getX() {
        return this.x;
    }

    public final void setX(float x) {
        this.x = x;
    }

    public final float getY() {
        return this.y;
    }

    public final void setY(float y) {
        this.y = y;
    }

    /**
     * add and scale return new vectors and leave the receiver unchanged.
     */
    public final Vec2 add(Vec2 vec2) {
        return new Vec2(this.x + vec2.x, this.y + vec2.y);
    }

    public final Vec2 scale(float factor) {
        return new Vec2(this.x * factor, this.y * factor);
    }

    @Override
    public String toString() {
        return "(" + this.x + ',' + this.y + ')';
    }

    /**
     * Maps NDC to screen with y flipped: (-1, 1) becomes (0, 0) and (1, -1) becomes (width,
     * height).
     */
    public final Vec2 toScreen(float width, float height) {
        return new Vec2(((this.x * 0.5f) + 0.5f) * width, ((0.5f - (this.y * 0.5f)) * height));
    }

    /**
     * Inverse of toScreen: (0, 0) becomes (-1, 1). A width or height of 0 yields infinity or NaN.
     */
    public final Vec2 toNdc(float width, float height) {
        return new Vec2(((this.x / width) - 0.5f) * 2.0f, -(((this.y / height) - 0.5f) * 2.0f));
    }
}
