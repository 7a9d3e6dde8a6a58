package renmera;

/**
 * Small numeric helpers of the keyframe animations.
 */
public final class MathUtils {
    private MathUtils() {
    }

    /** The value a share {@code progress} of the way from a to b (0 gives a, 1 gives b). */
    public static float lerp(float a, float b, float progress) {
        return a + progress * (b - a);
    }

    /** As {@link #lerp(float, float, float)}, rounded toward zero: lerp(0, 10, 0.55) is 5. */
    public static int lerp(int a, int b, float progress) {
        return (int) (a + progress * (b - a));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
