package renmera;

import java.util.ArrayList;
import java.util.List;

/**
 * A value animated over a list of {@link Keyframe} spans. {@link #setProgress} moves it (0..1 over
 * the whole animation) and tells its listeners when it moved; {@link #getValue()} gives the value
 * at the current progress, worked out by the subclass from the current span and the progress
 * through it.
 *
 * @param <K> the type the keyframes hold
 * @param <A> the type of the animated value
 */
public abstract class BaseKeyframeAnimation<K, A> {

    /** Hears that the animated value changed. */
    public interface AnimationListener {
        void onValueChanged();
    }

    private final List<AnimationListener> listeners = new ArrayList<>(1);
    private final List<? extends Keyframe<K>> keyframes;
    private float progress = 0f;
    protected KeyframeValueCallback<A> valueCallback;
    private Keyframe<K> currentKeyframe;

    protected BaseKeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }

    public void addUpdateListener(AnimationListener listener) {
        listeners.add(listener);
    }

    /** Clamps the progress to the span the keyframes cover; listeners hear only of a change. */
    public void setProgress(float progress) {
        if (keyframes.isEmpty()) {
            return;
        }
        float start = getStartDelayProgress();
        float end = getEndProgress();
        if (progress < start) {
            progress = start;
        } else if (progress > end) {
            progress = end;
        }
        if (progress == this.progress) {
            return;
        }
        this.progress = progress;
        notifyListeners();
    }

    public void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    public float getProgress() {
        return progress;
    }

    /** The span the progress falls in; the last span once the progress passes them all. */
    protected Keyframe<K> getCurrentKeyframe() {
        if (currentKeyframe != null && currentKeyframe.containsProgress(progress)) {
            return currentKeyframe;
        }
        Keyframe<K> keyframe = keyframes.get(keyframes.size() - 1);
        if (progress < keyframe.getStartProgress()) {
            for (int i = keyframes.size() - 1; i >= 0; i--) {
                keyframe = keyframes.get(i);
                if (keyframe.containsProgress(progress)) {
                    break;
                }
            }
        }
        currentKeyframe = keyframe;
        return keyframe;
    }

    /** Progress through the current span, 0..1, before easing; 0 for a static span. */
    protected float getLinearCurrentKeyframeProgress() {
        Keyframe<K> keyframe = getCurrentKeyframe();
        if (keyframe.isStatic()) {
            return 0f;
        }
        float span = keyframe.getEndProgress() - keyframe.getStartProgress();
        if (span <= 0f) {
            return 0f;
        }
        return (progress - keyframe.getStartProgress()) / span;
    }

    /** Progress through the current span after its easing; linear when it has none. */
    protected float getInterpolatedCurrentKeyframeProgress() {
        Keyframe<K> keyframe = getCurrentKeyframe();
        if (keyframe.isStatic() || keyframe.interpolator == null) {
            return getLinearCurrentKeyframeProgress();
        }
        return keyframe.interpolator.getInterpolation(getLinearCurrentKeyframeProgress());
    }

    private float getStartDelayProgress() {
        return keyframes.isEmpty() ? 0f : keyframes.get(0).getStartProgress();
    }

    private float getEndProgress() {
        return keyframes.isEmpty() ? 1f : keyframes.get(keyframes.size() - 1).getEndProgress();
    }

    public A getValue() {
        return getValue(getCurrentKeyframe(), getInterpolatedCurrentKeyframeProgress());
    }

    /** A null callback gives the keyframes their say again. */
    public void setValueCallback(KeyframeValueCallback<A> valueCallback) {
        this.valueCallback = valueCallback;
    }

    /** The value within one span at the given (eased) progress through it. */
    abstract A getValue(Keyframe<K> keyframe, float keyframeProgress);
}
