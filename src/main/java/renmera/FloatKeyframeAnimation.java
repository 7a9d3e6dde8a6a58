/*
 * Animates a float across keyframes: the generic getValue and getCurrentFloatValue both go through
 * computeFloatValue for a keyframe and progress.
 */
package renmera;

import java.util.List;

public class FloatKeyframeAnimation extends ListBridge {
    @Override
    Object getValue(Keyframe keyframe, float progress) {
        return getFloatValue(keyframe, progress);
    }

    public FloatKeyframeAnimation(List list) {
        super(list);
    }

    Float getFloatValue(Keyframe<Float> keyframe, float progress) {
        return computeFloatValue(keyframe, progress);
    }

    /**
     * Both end values must be set, or this throws. A value callback, if present, can override the
     * result; a null from it falls back to MathUtils.lerp of the start and end values at progress.
     */
    float computeFloatValue(Keyframe<Float> keyframe, float progress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        } else {
            if (valueCallback != null) {
                Float valueInternal = (Float) valueCallback.getValue(keyframe.startFrame, keyframe.endFrame.floatValue(),
                        keyframe.startValue, keyframe.endValue, progress, getLinearCurrentKeyframeProgress(), getProgress());
                if (valueInternal != null) {
                    return valueInternal.floatValue();
                }
            }

            return MathUtils.lerp(keyframe.getStartValue(), keyframe.getEndValue(), progress);
        }
    }

    public float getCurrentFloatValue() {
        return computeFloatValue(getCurrentKeyframe(), getInterpolatedCurrentKeyframeProgress());
    }
}
