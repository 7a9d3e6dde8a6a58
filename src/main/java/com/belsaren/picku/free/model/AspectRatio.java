package com.belsaren.picku.free.model;

import android.graphics.RectF;

import java.io.Serializable;

/**
 * A width:height ratio in lowest terms: 1920 x 1080 and 16 x 9 give the same, equal ratio.
 * Instances are immutable.
 */
public final class AspectRatio implements Comparable<AspectRatio>, Serializable {
    private static final long serialVersionUID = 1L;

    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** The ratio of x to y in lowest terms; a zero term keeps the other as it is. */
    public static AspectRatio of(int x, int y) {
        int gcd = gcd(Math.abs(x), Math.abs(y));
        if (gcd > 1) {
            x /= gcd;
            y /= gcd;
        }
        return new AspectRatio(x, y);
    }

    private static int gcd(int a, int b) {
        while (b != 0) {
            int t = b;
            b = a % b;
            a = t;
        }
        return a;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /** width / height as a float; 0 when the height is 0. */
    public float toFloat() {
        return y == 0 ? 0F : (float) x / y;
    }

    /** The ratio turned a quarter: 16:9 gives 9:16. */
    public AspectRatio inverse() {
        return new AspectRatio(y, x);
    }

    /** True when width x height has this ratio. */
    public boolean matches(int width, int height) {
        return of(width, height).equals(this);
    }

    /** True when the size's width / height is within tolerance (a fraction, 0.05 for 5%) of this ratio. */
    public boolean matches(Size size, float tolerance) {
        if (size == null || size.getHeight() == 0) {
            return false;
        }
        float ratio = toFloat();
        float other = (float) size.getWidth() / size.getHeight();
        return Math.abs(ratio - other) <= ratio * tolerance;
    }

    /** width / height of the rectangle; 0 for an empty one. */
    public static float calculateAspectRatio(RectF bounds) {
        return bounds == null || bounds.height() == 0F ? 0F : bounds.width() / bounds.height();
    }

    /** The width that the height has at the given width/height ratio. */
    public static float calculateWidth(float height, float aspectRatio) {
        return height * aspectRatio;
    }

    /** The height that the width has at the given width/height ratio; 0 for a zero ratio. */
    public static float calculateHeight(float width, float aspectRatio) {
        return aspectRatio == 0F ? 0F : width / aspectRatio;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AspectRatio)) {
            return false;
        }
        AspectRatio other = (AspectRatio) o;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        // x and y are in lowest terms, so the pair identifies the ratio.
        return y ^ ((x << (Integer.SIZE / 2)) | (x >>> (Integer.SIZE / 2)));
    }

    @Override
    public int compareTo(AspectRatio other) {
        if (equals(other)) {
            return 0;
        }
        return Float.compare(toFloat(), other.toFloat());
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
