/*
 * Turns a layer's transform properties into keyframe animations and composes their current values
 * into a Matrix. The constructor builds one animation per property that is present and leaves
 * absent ones null. addAnimations and addUpdateListener hook the animations into a host and a
 * listener, setProgress moves them all to the same point, and both getMatrix methods read their
 * values into one shared Matrix. applyValueCallback can later drive a property from a callback,
 * creating its animation when it was absent.
 */
package renmera;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.value.ScaleXY;

import java.util.Collections;

/**
 * 将变换属性转换为关键帧动画，并据此计算变换矩阵。
 */
public class TransformAnimation {

    /**
     * Both getMatrix methods return this one instance and reset it on every call, so a caller
     * holding it sees it change on the next call.
     */
    private final Matrix matrix = new Matrix();
    // 移动中心点
    private BaseKeyframeAnimation<PointF, PointF> anchorPoint;
    // 移动基准点
    private BaseKeyframeAnimation<?, PointF> position;
    // 缩放动画
    private BaseKeyframeAnimation<ScaleXY, ScaleXY> scale;
    // 旋转动画
    private BaseKeyframeAnimation<Float, Float> rotation;
    // 倾斜
    private FloatKeyframeAnimation skew;
    // 倾斜方向的角度
    private FloatKeyframeAnimation skewAngle;

    /**
     * The opacity animations are only stored and exposed here; getMatrix never reads them.
     */
    private BaseKeyframeAnimation<Integer, Integer> opacity;
    private BaseKeyframeAnimation<?, Float> startOpacity;
    private BaseKeyframeAnimation<?, Float> endOpacity;


    /**
     * Scratch matrices and value array for the skew step in getMatrix; they exist only when a skew
     * animation was present at construction, because that step is their only user.
     */
    private final Matrix rotationMatrix;
    private final Matrix skewMatrix;
    private final Matrix skewResultMatrix;
    private final float[] matrixValues;

    public TransformAnimation(TransformProperties transform) {
        // Each property is optional, and a missing one gives a null animation; the other methods
        // skip null animations, except addAnimations, which passes them on.
        this.anchorPoint = transform.getAnchorPoint() == null ? null : transform.getAnchorPoint().createAnimation();
        this.position = transform.getPosition() == null ? null : transform.getPosition().createAnimation();
        this.scale = transform.getScale() == null ? null : transform.getScale().createAnimation();
        this.rotation = transform.getRotation() == null ? null : transform.getRotation().createAnimation();
        // Skew and skew angle are cast to FloatKeyframeAnimation because getMatrix reads them with
        // getCurrentFloatValue.
        this.skew = transform.getSkew() == null ? null : (FloatKeyframeAnimation) transform.getSkew().createAnimation();
        if (this.skew != null) {
            rotationMatrix = new Matrix();
            skewMatrix = new Matrix();
            skewResultMatrix = new Matrix();
            matrixValues = new float[9];
        } else {
            rotationMatrix = null;
            skewMatrix = null;
            skewResultMatrix = null;
            matrixValues = null;
        }
        this.skewAngle = transform.getSkewAngle() == null ? null : (FloatKeyframeAnimation) transform.getSkewAngle().createAnimation();
        if (transform.getOpacity() != null) {
            this.opacity = transform.getOpacity().createAnimation();
        }
        if (transform.getStartOpacity() != null) {
            this.startOpacity = transform.getStartOpacity().createAnimation();
        } else {
            this.startOpacity = null;
        }
        if (transform.getEndOpacity() != null) {
            this.endOpacity = transform.getEndOpacity().createAnimation();
        } else {
            this.endOpacity = null;
        }
    }

    /**
     * 将所有的动画添加到 AnimationHost
     */
    public void addAnimations(AnimationHost AnimationHost) {
        // Passes every field, null ones included; only animations that exist at this moment are
        // added.
        AnimationHost.addAnimation(this.opacity);
        AnimationHost.addAnimation(this.startOpacity);
        AnimationHost.addAnimation(this.endOpacity);
        AnimationHost.addAnimation(this.anchorPoint);
        AnimationHost.addAnimation(this.position);
        AnimationHost.addAnimation(this.scale);
        AnimationHost.addAnimation(this.rotation);
        AnimationHost.addAnimation(this.skew);
        AnimationHost.addAnimation(this.skewAngle);
    }

    /**
     * 给所有的动画添加一个监听
     */
    public void addUpdateListener(BaseKeyframeAnimation.AnimationListener listener) {
        // Only animations that exist now get the listener; one created later by applyValueCallback
        // does not.
        if (opacity != null) {
            opacity.addUpdateListener(listener);
        }
        if (startOpacity != null) {
            startOpacity.addUpdateListener(listener);
        }
        if (endOpacity != null) {
            endOpacity.addUpdateListener(listener);
        }
        if (anchorPoint != null) {
            anchorPoint.addUpdateListener(listener);
        }
        if (position != null) {
            position.addUpdateListener(listener);
        }
        if (scale != null) {
            scale.addUpdateListener(listener);
        }
        if (rotation != null) {
            rotation.addUpdateListener(listener);
        }
        if (skew != null) {
            skew.addUpdateListener(listener);
        }
        if (skewAngle != null) {
            skewAngle.addUpdateListener(listener);
        }
    }

    /**
     * Every present animation gets the same progress, which keeps the properties in step for the
     * next getMatrix call.
     */
    public void setProgress(float progress) {
        if (opacity != null) {
            opacity.setProgress(progress);
        }
        if (startOpacity != null) {
            startOpacity.setProgress(progress);
        }
        if (endOpacity != null) {
            endOpacity.setProgress(progress);
        }
        if (anchorPoint != null) {
            anchorPoint.setProgress(progress);
        }
        if (position != null) {
            position.setProgress(progress);
        }
        if (scale != null) {
            scale.setProgress(progress);
        }
        if (rotation != null) {
            rotation.setProgress(progress);
        }
        if (skew != null) {
            skew.setProgress(progress);
        }
        if (skewAngle != null) {
            skewAngle.setProgress(progress);
        }
    }

    public BaseKeyframeAnimation<?, Integer> getOpacity() {
        return opacity;
    }

    public BaseKeyframeAnimation<?, Float> getStartOpacity() {
        return startOpacity;
    }

    public BaseKeyframeAnimation<?, Float> getEndOpacity() {
        return endOpacity;
    }

    public Matrix getMatrix() {
        // Each step is a pre-operation, so a point passes through them in reverse order of the
        // code. It is shifted by minus the anchor, then scaled, skewed and rotated, and finally
        // moved by the position. Example: with anchor (10,0), scale 2 and position (100,0), the
        // point (20,0) becomes (10,0), then (20,0), then (120,0).
        matrix.reset();

        if (position != null) {
            final PointF position = this.position.getValue();
            // Zero offsets are skipped because they leave the matrix unchanged.
            if (position.x != 0 || position.y != 0) {
                // 移动基准点
                matrix.preTranslate(position.x, position.y);
            }
        }

        if (rotation != null) {
            float rotation;
            // A callback animation set through applyValueCallback is read with getValue; any other
            // rotation is expected to be a FloatKeyframeAnimation.
            if (this.rotation instanceof CallbackKeyframeAnimation) {
                rotation = this.rotation.getValue();
            } else {
                rotation = ((FloatKeyframeAnimation) this.rotation).getCurrentFloatValue();
            }
            if (rotation != 0f) {
                // 旋转
                matrix.preRotate(rotation);
            }
        }

        if (skew != null) {
            // Without a skew angle, angle and mCos fall back to 0 and 1, the cosine and sine of 90
            // degrees; with a skew angle a, they are cos(90 - a) and sin(90 - a).
            float angle = this.skewAngle == null ? 0 : (float) Math.cos(Math.toRadians(-skewAngle.getCurrentFloatValue() + 90));
            float mCos = this.skewAngle == null ? 1 : (float) Math.sin(Math.toRadians(-skewAngle.getCurrentFloatValue() + 90));
            // Skew is given in degrees and turned into a shear factor: 45 gives aTan = 1.
            float aTan = (float) Math.tan(Math.toRadians(skew.getCurrentFloatValue()));
            // The shared array is cleared before each of the three matrices so that leftovers from
            // the previous one never leak in; the translation slots stay zero.
            resetMatrixValues();
            // rotationMatrix rotates by the two values, skewMatrix shears y by aTan times x, and
            // skewResultMatrix rotates back the other way.
            matrixValues[0] = angle;
            matrixValues[1] = mCos;
            matrixValues[3] = -mCos;
            matrixValues[4] = angle;
            matrixValues[8] = 1;
            rotationMatrix.setValues(matrixValues);
            resetMatrixValues();
            matrixValues[0] = 1;
            matrixValues[3] = aTan;
            matrixValues[4] = 1;
            matrixValues[8] = 1;
            skewMatrix.setValues(matrixValues);
            resetMatrixValues();
            matrixValues[0] = angle;
            matrixValues[1] = -mCos;
            matrixValues[3] = mCos;
            matrixValues[4] = angle;
            matrixValues[8] = 1;
            skewResultMatrix.setValues(matrixValues);
            // The concatenations yield skewResultMatrix x skewMatrix x rotationMatrix, so points
            // are rotated, sheared and rotated back. Example: with no skew angle and a skew of 45,
            // the combined block is [[1, -1], [0, 1]], so x becomes x - y and y is unchanged.
            skewMatrix.preConcat(rotationMatrix);
            skewResultMatrix.preConcat(skewMatrix);
            matrix.preConcat(skewResultMatrix);
        }

        if (scale != null) {
            final ScaleXY scale = this.scale.getValue();
            // A scale of exactly 1 on both axes is skipped.
            if (scale.getScaleX() != 1f || scale.getScaleY() != 1f) {
                // 缩放
                matrix.preScale(scale.getScaleX(), scale.getScaleY());
            }
        }
        if (anchorPoint != null) {
            final PointF anchorPoint = this.anchorPoint.getValue();
            // The anchor is subtracted so that scale, skew and rotation act around it.
            if (anchorPoint.x != 0f || anchorPoint.y != 0f) {
                // 移动中心点
                matrix.preTranslate(-anchorPoint.x, -anchorPoint.y);
            }
        }
        return matrix;
    }

    /**
     * Zeroes all nine slots of the skew scratch array; it is only called where that array exists.
     */
    private void resetMatrixValues() {
        for (int i = 0; i < 9; i++) {
            matrixValues[i] = 0;
        }
    }

    // 按比例计算变换矩阵
    public Matrix getMatrix(float ratio) {
        // Blends from the identity at ratio 0 to the layer's position, scale and rotation at ratio
        // 1. Position and rotation grow linearly with the ratio, while scale grows as a power, so
        // a scale of 4 at ratio 0.5 gives 2. Skew is ignored, and the anchor serves only as the
        // rotation pivot.
        final PointF position = this.position == null ? null : this.position.getValue();
        ScaleXY scale = this.scale == null ? null : this.scale.getValue();
        matrix.reset();
        if (position != null) {
            matrix.preTranslate(position.x * ratio, position.y * ratio);
        }
        if (scale != null) {
            final double bX = Math.pow(scale.getScaleX(), ratio);
            final double bY = Math.pow(scale.getScaleY(), ratio);
            matrix.preScale((float) bX, (float) bY);
        }
        if (rotation != null) {
            // Unlike getMatrix, this reads rotation through getValue for every animation type.
            final float rotation = this.rotation.getValue();
            final PointF anchorPoint = this.anchorPoint == null ? null : this.anchorPoint.getValue();
            // Rotation comes last in the code, so a point is first rotated about the anchor, then
            // scaled, then translated.
            matrix.preRotate(rotation * ratio, anchorPoint == null ? 0 : anchorPoint.x, anchorPoint == null ? 0 : anchorPoint.y);
        }
        return matrix;
    }

    /**
     * Properties are matched by identity against the Lottie constants. An absent anchor, position,
     * scale, rotation or opacity gets a new CallbackKeyframeAnimation starting at a zero PointF, a
     * new ScaleXY, 0f or 100; an existing one just takes the callback. Position X and Y apply only
     * to a PathKeyframeAnimation position. Start and end opacity, skew and skew angle are handled
     * only when their animation already exists. An animation created here is unknown to hosts and
     * listeners registered earlier.
     */
    @SuppressWarnings("SuspiciousMethodCalls")
    public <T> boolean applyValueCallback(T property, KeyframeValueCallback<T> callback) {
        if (property == LottieProperty.TRANSFORM_ANCHOR_POINT) {
            if (this.anchorPoint == null) {
                this.anchorPoint = new CallbackKeyframeAnimation(callback, new PointF());
            } else {
                this.anchorPoint.setValueCallback((KeyframeValueCallback<PointF>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_POSITION) {
            if (this.position == null) {
                this.position = new CallbackKeyframeAnimation(callback, new PointF());
            } else {
                this.position.setValueCallback((KeyframeValueCallback<PointF>) callback);
            }
        } else if (property == PathKeyframeAnimation.POSITION_X && this.position instanceof PathKeyframeAnimation) {
            ((PathKeyframeAnimation) this.position).applyXCallback((KeyframeValueCallback) callback);
        } else if (property == PathKeyframeAnimation.POSITION_Y && this.position instanceof PathKeyframeAnimation) {
            ((PathKeyframeAnimation) this.position).applyYCallback((KeyframeValueCallback) callback);
        } else if (property == LottieProperty.TRANSFORM_SCALE) {
            if (this.scale == null) {
                this.scale = new CallbackKeyframeAnimation(callback, new ScaleXY());
            } else {
                this.scale.setValueCallback((KeyframeValueCallback<ScaleXY>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_ROTATION) {
            if (this.rotation == null) {
                this.rotation = new CallbackKeyframeAnimation(callback, 0f);
            } else {
                this.rotation.setValueCallback((KeyframeValueCallback<Float>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_OPACITY) {
            if (this.opacity == null) {
                this.opacity = new CallbackKeyframeAnimation(callback, 100);
            } else {
                this.opacity.setValueCallback((KeyframeValueCallback<Integer>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_START_OPACITY && startOpacity != null) {
            if (startOpacity == null) {
                startOpacity = new CallbackKeyframeAnimation(callback, 100);
            } else {
                startOpacity.setValueCallback((KeyframeValueCallback<Float>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_END_OPACITY && endOpacity != null) {
            if (endOpacity == null) {
                endOpacity = new CallbackKeyframeAnimation(callback, 100);
            } else {
                endOpacity.setValueCallback((KeyframeValueCallback<Float>) callback);
            }
        } else if (property == LottieProperty.TRANSFORM_SKEW && skew != null) {
            if (skew == null) {
                skew = new FloatKeyframeAnimation(Collections.singletonList(
                        new Keyframe<>(0f)));
            }
            skew.setValueCallback((KeyframeValueCallback<Float>) callback);
        } else if (property == LottieProperty.TRANSFORM_SKEW_ANGLE && skewAngle != null) {
            if (skewAngle == null) {
                skewAngle = new FloatKeyframeAnimation(Collections.singletonList(
                        new Keyframe<>(0f)));
            }
            skewAngle.setValueCallback((KeyframeValueCallback<Float>) callback);
        } else {
            // Unknown properties, and conditional ones whose animation is missing, return false.
            return false;
        }
        return true;
    }
}
