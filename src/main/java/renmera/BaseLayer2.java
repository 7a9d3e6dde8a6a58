package renmera;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Strokes a set of paths with an animated opacity (percent), width and dash pattern. Subclasses
 * pick the paint's colour before calling {@link #draw}. Every animation is handed to the host,
 * which moves its progress; a change redraws the drawable.
 */
public abstract class BaseLayer2 implements BaseKeyframeAnimation.AnimationListener {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final LottieDrawable lottieDrawable;
    private final BaseKeyframeAnimation<?, Integer> opacityAnimation;
    private final BaseKeyframeAnimation<?, Float> widthAnimation;
    private final List<BaseKeyframeAnimation<?, Float>> dashPatternAnimations;
    /** Null when the layer has no dash offset. */
    private final BaseKeyframeAnimation<?, Float> dashPatternOffsetAnimation;
    private final float[] dashPatternValues;
    private final List<Path> paths = new ArrayList<>();
    private final Path path = new Path();

    protected BaseLayer2(LottieDrawable lottieDrawable, AnimationHost animationHost, Paint.Cap cap, Paint.Join join,
                         float miterLimit, AnimatableValue<Integer, Integer> opacity, AnimatableValue<Float, Float> width,
                         List<AnimatableValue<Float, Float>> dashPattern, AnimatableValue<Float, Float> offset) {
        this.lottieDrawable = lottieDrawable;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(cap);
        paint.setStrokeJoin(join);
        paint.setStrokeMiter(miterLimit);

        opacityAnimation = opacity.createAnimation();
        widthAnimation = width.createAnimation();
        dashPatternOffsetAnimation = offset == null ? null : offset.createAnimation();
        dashPatternAnimations = new ArrayList<>(dashPattern.size());
        for (AnimatableValue<Float, Float> value : dashPattern) {
            dashPatternAnimations.add(value.createAnimation());
        }
        dashPatternValues = new float[dashPattern.size()];

        addAnimation(animationHost, opacityAnimation);
        addAnimation(animationHost, widthAnimation);
        for (BaseKeyframeAnimation<?, Float> animation : dashPatternAnimations) {
            addAnimation(animationHost, animation);
        }
        if (dashPatternOffsetAnimation != null) {
            addAnimation(animationHost, dashPatternOffsetAnimation);
        }
    }

    private void addAnimation(AnimationHost animationHost, BaseKeyframeAnimation<?, ?> animation) {
        animation.addUpdateListener(this);
        animationHost.addAnimation(animation);
    }

    public abstract String getName();

    /** The outlines this layer strokes, in the layer's own coordinates. */
    public void setPaths(List<Path> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
    }

    @Override
    public void onValueChanged() {
        lottieDrawable.invalidateSelf();
    }

    /**
     * Strokes the paths through parentTransform. The alpha is parentAlpha scaled by the opacity
     * (e.g. 255 at 50 % gives 127); the width and dashes scale with the transform.
     */
    public void draw(Canvas canvas, Matrix parentTransform, int parentAlpha) {
        if (paths.isEmpty()) {
            return;
        }
        int opacity = opacityAnimation.getValue();
        int alpha = (int) (parentAlpha / 255f * opacity / 100f * 255);
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
        float scale = parentTransform.mapRadius(1f);
        paint.setStrokeWidth(widthAnimation.getValue() * scale);
        if (paint.getStrokeWidth() <= 0) {
            return;
        }
        applyDashPattern(scale);
        path.reset();
        for (Path p : paths) {
            path.addPath(p, parentTransform);
        }
        canvas.drawPath(path, paint);
    }

    /**
     * A dash pattern needs an even count of lengths, so an odd one is repeated once (dash 4, gap 2,
     * dash 1 becomes 4 2 1 4 2 1). Lengths below 0.1 are raised to it, a zero dash drawing nothing.
     */
    private void applyDashPattern(float scale) {
        if (dashPatternAnimations.isEmpty()) {
            paint.setPathEffect(null);
            return;
        }
        for (int i = 0; i < dashPatternAnimations.size(); i++) {
            dashPatternValues[i] = Math.max(0.1f, dashPatternAnimations.get(i).getValue() * scale);
        }
        float[] intervals = dashPatternValues;
        if (intervals.length % 2 == 1) {
            intervals = new float[dashPatternValues.length * 2];
            System.arraycopy(dashPatternValues, 0, intervals, 0, dashPatternValues.length);
            System.arraycopy(dashPatternValues, 0, intervals, dashPatternValues.length, dashPatternValues.length);
        }
        float offset = dashPatternOffsetAnimation == null ? 0f : dashPatternOffsetAnimation.getValue() * scale;
        paint.setPathEffect(new DashPathEffect(intervals, offset));
    }

    /**
     * Opacity and stroke width take a callback in place of their keyframes; a null callback gives
     * the keyframes back.
     */
    @SuppressWarnings("unchecked")
    public <T> void addValueCallback(T property, KeyframeValueCallback<T> callback) {
        if (property == LottieProperty.OPACITY) {
            opacityAnimation.setValueCallback((KeyframeValueCallback<Integer>) callback);
        } else if (property == LottieProperty.STROKE_WIDTH) {
            widthAnimation.setValueCallback((KeyframeValueCallback<Float>) callback);
        }
    }
}
