package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Vec2 {
    private float x;
    private float y;

    public Vec2() {
        this(0.0f, 0.0f, 3, null);
    }

    public Vec2(float f, float f2) {
        this.x = f;
        this.y = f2;
    }

    /**
     * Bits 1 and 2 of i zero x and y. The no-arg constructor passes 3, which gives (0, 0).
     */
    public /* synthetic */ Vec2(float f, float f2, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? 0.0f : f, (i & 2) != 0 ? 0.0f : f2);
    }

    public final float getX() {
        return this.x;
    }

    public final void setX(float f) {
        this.x = f;
    }

    public final float getY() {
        return this.y;
    }

    public final void setY(float f) {
        this.y = f;
    }

    /**
     * add and scale return new vectors and leave the receiver unchanged.
     */
    public final Vec2 add(Vec2 vec2) {
        return new Vec2(this.x + vec2.x, this.y + vec2.y);
    }

    public final Vec2 scale(float f) {
        return new Vec2(this.x * f, this.y * f);
    }

    @Override
    public String toString() {
        return "(" + this.x + ',' + this.y + ')';
    }

    /**
     * Maps NDC to screen with y flipped: (-1, 1) becomes (0, 0) and (1, -1) becomes (f, f2).
     */
    public final Vec2 toScreen(float f, float f2) {
        return new Vec2(((this.x * 0.5f) + 0.5f) * f, ((0.5f - (this.y * 0.5f)) * f2));
    }

    /**
     * Inverse of toScreen: (0, 0) becomes (-1, 1). An f or f2 of 0 yields infinity or NaN.
     */
    public final Vec2 toNdc(float f, float f2) {
        return new Vec2(((this.x / f) - 0.5f) * 2.0f, -(((this.y / f2) - 0.5f) * 2.0f));
    }
}
