/*
 * Evaluates integer keyframes for ListBridge: a registered value callback may supply the value,
 * otherwise the start and end values are interpolated by progress.
 */
package renmera;

import java.util.List;

public class IntegerKeyframeEvaluator extends ListBridge {

    /**
     * Generic entry point from ListBridge, routed to the integer path.
     */
    @Override
    Object getValue(Keyframe keyframe, float value) {
        return evaluateInteger(keyframe, value);
    }

    public IntegerKeyframeEvaluator(List list) {
        super(list);
    }

    Integer evaluateInteger(Keyframe<Integer> keyframe, float progress) {
        return computeValue(keyframe, progress);
    }

    int computeValue(Keyframe<Integer> keyframe, float progress) {
        if (keyframe.startValue == null || keyframe.endValue == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }
        // A callback result overrides interpolation only when non-null; it must be an Integer or
        // the cast throws ClassCastException.
        if (this.valueCallback != null) {
            Object value = this.valueCallback.getValue(keyframe.startFrame, keyframe.endFrame.floatValue(), keyframe.startValue, keyframe.endValue, progress, getLinearCurrentKeyframeProgress(), getProgress());
            if (value != null) {
                return ((Integer) value).intValue();
            }
        }

        // Interpolates between the integer start and end values by progress progress.
        return MathUtils.lerp(keyframe.getStartValue().intValue(), keyframe.getEndValue().intValue(), progress);
    }

    public int getIntValue() {
        // Evaluates the current keyframe at its interpolated progress.
        return computeValue(getCurrentKeyframe(), getInterpolatedCurrentKeyframeProgress());
    }
}
