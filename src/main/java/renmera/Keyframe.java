package renmera;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

/**
 * One span of a keyframe animation: the value it starts from, the value it ends at, the frames it
 * covers and the easing used between them. A span with no composition holds one value for the
 * whole animation (see {@link #Keyframe(Object)}).
 */
public class Keyframe<T> {
    private final LottieComposition composition;
    public final T startValue;
    public T endValue;
    /** Eases the whole value; null means linear. */
    public final Interpolator interpolator;
    /** Ease the x and y of a point separately; null when {@link #interpolator} is used. */
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    public final float startFrame;
    /** Null for the last span, which then lasts to the end of the animation. */
    public Float endFrame;
    /** Control points of the curve between two positions, for path spans. */
    public PointF pathCp1;
    public PointF pathCp2;

    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;

    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator,
                    Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /** A span that holds one value from the start to the end of the animation. */
    public Keyframe(T value) {
        this(null, value, value, null, null, null, Float.MIN_VALUE, Float.MAX_VALUE);
    }

    public T getStartValue() {
        return startValue;
    }

    public T getEndValue() {
        return endValue;
    }

    /** Where the span starts, as a share (0..1) of the composition's frames. */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    /** Where the span ends, as a share (0..1) of the composition's frames; 1 for the last span. */
    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float frames = endFrame - startFrame;
                endProgress = getStartProgress() + frames / composition.getDurationFrames();
            }
        }
        return endProgress;
    }

    /** A span without easing holds its start value until it ends. */
    public boolean isStatic() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    public boolean containsProgress(float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    @Override
    public String toString() {
        return "Keyframe{startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" + startFrame
                + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
    }
}
