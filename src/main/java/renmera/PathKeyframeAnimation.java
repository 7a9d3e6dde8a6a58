package renmera;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

/**
 * Animates a position along the curves of its PathKeyframes (a straight line where a span has no
 * curve). The x and the y can each be given their own KeyframeValueCallback, which TransformAnimation
 * hands over for the properties {@link #POSITION_X} and {@link #POSITION_Y}.
 */
public class PathKeyframeAnimation extends BaseKeyframeAnimation<PointF, PointF> {

    /** The properties that name the x and the y of a position; compared by identity. */
    public static final Float POSITION_X = new Float(0f);
    public static final Float POSITION_Y = new Float(0f);

    private final PointF point = new PointF();
    private final float[] pos = new float[2];
    private final PathMeasure pathMeasure = new PathMeasure();
    private PathKeyframe measuredKeyframe;
    private KeyframeValueCallback<Float> xCallback;
    private KeyframeValueCallback<Float> yCallback;

    public PathKeyframeAnimation(List<? extends Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    public void applyXCallback(KeyframeValueCallback<Float> callback) {
        xCallback = callback;
        notifyListeners();
    }

    public void applyYCallback(KeyframeValueCallback<Float> callback) {
        yCallback = callback;
        notifyListeners();
    }

    @Override
    PointF getValue(Keyframe<PointF> keyframe, float keyframeProgress) {
        PointF start = keyframe.startValue;
        PointF end = keyframe.endValue == null ? start : keyframe.endValue;
        if (valueCallback != null) {
            PointF value = valueCallback.getValue(keyframe.startFrame, keyframe.endFrame == null ? keyframe.startFrame : keyframe.endFrame,
                    start, end, keyframeProgress, getLinearCurrentKeyframeProgress(), getProgress());
            if (value != null) {
                return applyDimensions(keyframe, value.x, value.y, keyframeProgress);
            }
        }
        Path path = keyframe instanceof PathKeyframe ? ((PathKeyframe) keyframe).getPath() : null;
        if (path == null) {
            if (start == null) {
                return applyDimensions(keyframe, 0f, 0f, keyframeProgress);
            }
            return applyDimensions(keyframe, start.x + keyframeProgress * (end.x - start.x),
                    start.y + keyframeProgress * (end.y - start.y), keyframeProgress);
        }
        if (measuredKeyframe != keyframe) {
            pathMeasure.setPath(path, false);
            measuredKeyframe = (PathKeyframe) keyframe;
        }
        pathMeasure.getPosTan(keyframeProgress * pathMeasure.getLength(), pos, null);
        return applyDimensions(keyframe, pos[0], pos[1], keyframeProgress);
    }

    /** Lets the x and y callbacks replace either coordinate; a null answer keeps it. */
    private PointF applyDimensions(Keyframe<PointF> keyframe, float x, float y, float keyframeProgress) {
        float endFrame = keyframe.endFrame == null ? keyframe.startFrame : keyframe.endFrame;
        if (xCallback != null) {
            Float value = xCallback.getValue(keyframe.startFrame, endFrame, x, x, keyframeProgress, getLinearCurrentKeyframeProgress(), getProgress());
            if (value != null) {
                x = value;
            }
        }
        if (yCallback != null) {
            Float value = yCallback.getValue(keyframe.startFrame, endFrame, y, y, keyframeProgress, getLinearCurrentKeyframeProgress(), getProgress());
            if (value != null) {
                y = value;
            }
        }
        point.set(x, y);
        return point;
    }
}
