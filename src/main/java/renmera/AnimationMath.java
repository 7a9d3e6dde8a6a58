package renmera;

/**
 * Small helpers for time-based animation.
 */
public final class AnimationMath {

    private AnimationMath() {
    }

    /** How far now is into a phase that began at start and lasts duration ms, from 0 to 1. */
    public static float progress(long now, long start, float duration) {
        if (duration <= 0) {
            return 1.0f;
        }
        float fraction = (now - start) / duration;
        return Math.max(0.0f, Math.min(1.0f, fraction));
    }

    /** The value fraction of the way from start to end. */
    public static float interpolate(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }
}
