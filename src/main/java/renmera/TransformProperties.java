/*
 * Immutable holder for a layer's transform values, each an AnimatableValue or null when absent,
 * read back through plain getters. The constructor's order differs from the field order:
 * startOpacity and endOpacity come before skew and skewAngle, so positional callers must follow
 * the parameter list, not the fields.
 */
package renmera;

import android.graphics.PointF;

import com.airbnb.lottie.value.ScaleXY;

/**
 * The transform of a layer as a file describes it: anchor point, position, scale, rotation, skew,
 * skew angle and the three opacities. Each may be absent (null); TransformAnimation makes an
 * animation for each one present.
 */
public class TransformProperties {

    private final AnimatableValue<PointF, PointF> anchorPoint;
    /**
     * The source type is a wildcard, so the position may come from any keyframe representation as
     * long as it animates to a PointF.
     */
    private final AnimatableValue<?, PointF> position;
    private final AnimatableValue<ScaleXY, ScaleXY> scale;
    private final AnimatableValue<Float, Float> rotation;
    /**
     * Opacity is an Integer value, while startOpacity and endOpacity below yield Float from any
     * source type.
     */
    private final AnimatableValue<Integer, Integer> opacity;
    private final AnimatableValue<Float, Float> skew;
    private final AnimatableValue<Float, Float> skewAngle;
    private final AnimatableValue<?, Float> startOpacity;
    private final AnimatableValue<?, Float> endOpacity;

    /**
     * No argument is checked or copied; each value is stored as given, null included.
     */
    public TransformProperties(AnimatableValue<PointF, PointF> anchorPoint, AnimatableValue<?, PointF> position,
                               AnimatableValue<ScaleXY, ScaleXY> scale, AnimatableValue<Float, Float> rotation,
                               AnimatableValue<Integer, Integer> opacity, AnimatableValue<?, Float> startOpacity,
                               AnimatableValue<?, Float> endOpacity, AnimatableValue<Float, Float> skew,
                               AnimatableValue<Float, Float> skewAngle) {
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
        this.skew = skew;
        this.skewAngle = skewAngle;
    }

    public AnimatableValue<PointF, PointF> getAnchorPoint() {
        return anchorPoint;
    }

    public AnimatableValue<?, PointF> getPosition() {
        return position;
    }

    public AnimatableValue<ScaleXY, ScaleXY> getScale() {
        return scale;
    }

    public AnimatableValue<Float, Float> getRotation() {
        return rotation;
    }

    public AnimatableValue<Integer, Integer> getOpacity() {
        return opacity;
    }

    public AnimatableValue<?, Float> getStartOpacity() {
        return startOpacity;
    }

    public AnimatableValue<?, Float> getEndOpacity() {
        return endOpacity;
    }

    public AnimatableValue<Float, Float> getSkew() {
        return skew;
    }

    public AnimatableValue<Float, Float> getSkewAngle() {
        return skewAngle;
    }
}
