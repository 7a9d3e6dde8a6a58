/*
 * Interpolates vector-valued keyframes into one result object, which is sized from the first
 * keyframe's start value and reused on every call.
 */
package renmera;

import java.util.List;

public class MultiKeyframeEvaluator
        extends ListBridge<VectorValue> {
    private final VectorValue result;

    public MultiKeyframeEvaluator(List<Keyframe<VectorValue>> keyframes) {
        super(keyframes);
        int vectorLength = 0;
        // A null first start value gives a zero-length result, and an empty list throws.
        if (((Keyframe<VectorValue>) keyframes.get(0)).startValue != null) {
            vectorLength = ((Keyframe<VectorValue>) keyframes.get(0)).startValue.size();
        }
        result = new VectorValue(new float[vectorLength], new int[vectorLength]);
    }

    VectorValue evaluate(Keyframe<VectorValue> keyframe, float keyframeProgress) {
        // The same instance is returned every time and overwritten by the next call, so callers
        // must copy it to keep a value.
        result.lerpInto(keyframe.startValue, keyframe.endValue, keyframeProgress);
        return result;
    }

    @Override
    VectorValue getValue(Keyframe<VectorValue> keyframe, float keyframeProgress) {
        return evaluate(keyframe, keyframeProgress);
    }
}
