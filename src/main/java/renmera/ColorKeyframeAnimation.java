package renmera;

import android.animation.ArgbEvaluator;

import java.util.List;

/**
 * Animates a colour (an ARGB int) over its keyframes, blending each channel between a span's start
 * and end colour.
 */
public class ColorKeyframeAnimation extends ListBridge<Integer> {

    private static final ArgbEvaluator ARGB = new ArgbEvaluator();

    public ColorKeyframeAnimation(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    Integer getValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        return getIntValue(keyframe, keyframeProgress);
    }

    /**
     * Both keyframe colours are required. A value callback may supply the colour; if it answers
     * null the two colours are blended, with the progress clamped to 0..1.
     */
    public int getIntValue(Keyframe<Integer> keyframe, float keyframeProgress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        int startColor = keyframe.startValue;
        int endColor = keyframe.endValue;
        if (valueCallback != null) {
            float endFrame = keyframe.endFrame == null ? keyframe.startFrame : keyframe.endFrame;
            Integer value = valueCallback.getValue(keyframe.startFrame, endFrame, startColor, endColor,
                    keyframeProgress, getLinearCurrentKeyframeProgress(), getProgress());
            if (value != null) {
                return value;
            }
        }
        return (Integer) ARGB.evaluate(MathUtils.clamp(keyframeProgress, 0f, 1f), startColor, endColor);
    }

    /**
     * The colour at the current keyframe and its eased progress.
     */
    public int getIntValue() {
        return getIntValue(getCurrentKeyframe(), getInterpolatedCurrentKeyframeProgress());
    }
}
