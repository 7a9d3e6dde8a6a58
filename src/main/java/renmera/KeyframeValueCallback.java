package renmera;

/**
 * Lets a caller supply an animation's value in place of the keyframes' own. A null answer keeps
 * the keyframes' value.
 */
public interface KeyframeValueCallback<T> {
    /**
     * @param startFrame                   first frame of the current span
     * @param endFrame                     last frame of the current span
     * @param startValue                   value at the start of the span
     * @param endValue                     value at the end of the span
     * @param interpolatedKeyframeProgress progress through the span after easing
     * @param linearKeyframeProgress       progress through the span before easing
     * @param overallProgress              progress through the whole animation
     */
    T getValue(float startFrame, float endFrame, T startValue, T endValue,
               float interpolatedKeyframeProgress, float linearKeyframeProgress, float overallProgress);
}
