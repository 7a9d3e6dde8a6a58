package renmera;

/**
 * A run of stops, each a position and a colour (as a gradient is given), that can be blended
 * stop by stop with another run of the same length.
 */
public class VectorValue {
    private final float[] positions;
    private final int[] colors;

    public VectorValue(float[] positions, int[] colors) {
        this.positions = positions;
        this.colors = colors;
    }

    public float[] getPositions() {
        return positions;
    }

    public int[] getColors() {
        return colors;
    }

    public int size() {
        return colors.length;
    }

    /**
     * Sets this run to the blend of from and to at the given progress: positions move in a
     * straight line, colours blend channel by channel.
     */
    public void lerpInto(VectorValue from, VectorValue to, float progress) {
        if (from.colors.length != to.colors.length) {
            throw new IllegalArgumentException("Cannot blend runs of " + from.colors.length
                    + " and " + to.colors.length + " stops.");
        }
        for (int i = 0; i < from.colors.length && i < colors.length; i++) {
            positions[i] = MathUtils.lerp(from.positions[i], to.positions[i], progress);
            colors[i] = blendColor(progress, from.colors[i], to.colors[i]);
        }
    }

    private static int blendColor(float progress, int start, int end) {
        int a = MathUtils.lerp((start >>> 24) & 0xff, (end >>> 24) & 0xff, progress);
        int r = MathUtils.lerp((start >> 16) & 0xff, (end >> 16) & 0xff, progress);
        int g = MathUtils.lerp((start >> 8) & 0xff, (end >> 8) & 0xff, progress);
        int b = MathUtils.lerp(start & 0xff, end & 0xff, progress);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
