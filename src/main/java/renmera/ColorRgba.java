/*
 * An immutable colour of four floats, compared and hashed by their exact bit values.
 */
package renmera;

/**
 * A colour as four floats from 0 to 1 (red, green, blue, alpha), the form GL uniforms take.
 */
public final class ColorRgba {
    private final float red;
    private final float green;
    private final float blue;
    private final float alpha;

    /**
     * The constructor neither checks nor clamps the values, so staying within 0..1 is up to the
     * caller.
     */
    public ColorRgba(float red, float green, float blue, float alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    public float getRed() {
        return red;
    }

    public float getGreen() {
        return green;
    }

    public float getBlue() {
        return blue;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Float.compare makes NaN equal to NaN and tells 0.0 from -0.0, which matches the
     * floatToIntBits hash below.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ColorRgba)) return false;
        ColorRgba o = (ColorRgba) other;
        return Float.compare(red, o.red) == 0 && Float.compare(green, o.green) == 0
                && Float.compare(blue, o.blue) == 0 && Float.compare(alpha, o.alpha) == 0;
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(red);
        result = 31 * result + Float.floatToIntBits(green);
        result = 31 * result + Float.floatToIntBits(blue);
        return 31 * result + Float.floatToIntBits(alpha);
    }

    @Override
    public String toString() {
        return "ColorRgba(red=" + red + ", green=" + green + ", blue=" + blue + ", alpha=" + alpha + ")";
    }
}
