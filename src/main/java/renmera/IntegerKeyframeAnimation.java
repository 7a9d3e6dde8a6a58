/*
 * Produces the integer for a keyframe at a given progress. A value callback that returns non-null
 * wins; otherwise the start and end values are interpolated with progress clamped to 0..1.
 * getCurrentValue applies this to the current keyframe at its interpolated progress.
 */
package renmera;

import java.util.List;

public class IntegerKeyframeAnimation extends ListBridge<Integer> {

    public IntegerKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    Integer getIntegerValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        return computeIntValue(keyframe, keyframeProgress);
    }

    public int computeIntValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        // Checked before unboxing, so a missing end throws IllegalStateException with a message
        // instead of a bare NullPointerException.
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        int startValue = keyframe.startValue;
        int endValue = keyframe.endValue;

        if (valueCallback != null) {
            Integer value = valueCallback.getValue(keyframe.startFrame, keyframe.endFrame,
                    startValue, endValue, keyframeProgress, getLinearCurrentKeyframeProgress(), getProgress());
            if (value != null) {
                return value;
            }
        }
        // Clamping holds progress in 0..1, so a progress of 1.3 is treated as 1 and the value
        // stays at the keyframe's end.
        return MathUtils.lerp(startValue, endValue, MathUtils.clamp(keyframeProgress, 0f, 1f));
    }

    @Override
    Integer getValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        return getIntegerValue(keyframe, keyframeProgress);
    }

    public int getCurrentValue() {
        return computeIntValue(getCurrentKeyframe(), getInterpolatedCurrentKeyframeProgress());
    }
}
