package renmera;

import java.util.Collections;

/**
 * An animation with no keyframes of its own: its value always comes from a KeyframeValueCallback. The
 * callback is asked with the held value as both start and end value and the animation's progress
 * for every progress argument; a null answer gives the held value.
 */
public class CallbackKeyframeAnimation<K, A> extends BaseKeyframeAnimation<K, A> {

    private final A valueHolder;

    public CallbackKeyframeAnimation(KeyframeValueCallback<A> callback) {
        this(callback, null);
    }

    public CallbackKeyframeAnimation(KeyframeValueCallback<A> callback, A valueHolder) {
        super(Collections.<Keyframe<K>>emptyList());
        this.valueHolder = valueHolder;
        setValueCallback(callback);
    }

    /** With no keyframes the base class keeps no progress; this one does, and tells listeners. */
    private float ownProgress;

    @Override
    public void setProgress(float progress) {
        if (progress != ownProgress) {
            ownProgress = progress;
            notifyListeners();
        }
    }

    @Override
    public float getProgress() {
        return ownProgress;
    }

    @Override
    public A getValue() {
        if (valueCallback == null) {
            return valueHolder;
        }
        A value = valueCallback.getValue(0f, 0f, valueHolder, valueHolder, ownProgress, ownProgress, ownProgress);
        return value == null ? valueHolder : value;
    }

    @Override
    A getValue(Keyframe<K> keyframe, float keyframeProgress) {
        return getValue();
    }
}
