package renmera;

/**
 * Maps a ratio in [minRatio, maxRatio] linearly onto a radius in [minRadius, maxRadius].
 */
public final class RadiusRange {
    private final float minRatio;
    private final float maxRatio;
    private final float minRadius;
    private final float maxRadius;

    public RadiusRange(float minRatio, float maxRatio, float minRadius, float maxRadius) {
        this.minRatio = minRatio;
        this.maxRatio = maxRatio;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
    }

    /**
     * The ratio held inside [minRatio, maxRatio].
     */
    public float fromRatio(float ratio) {
        return Math.max(minRatio, Math.min(maxRatio, ratio));
    }

    /**
     * The radius for a ratio: minRatio gives minRadius, maxRatio gives maxRadius.
     */
    public float toRadius(float ratio) {
        if (maxRatio == minRatio) {
            return minRadius;
        }
        float fraction = (ratio - minRatio) / (maxRatio - minRatio);
        return minRadius + fraction * (maxRadius - minRadius);
    }
}
