/*
 * Copies a point keyframe's values and frame range, and builds a Path from its start point to its
 * end point using the source keyframe's two control points.
 */
package renmera;

import android.graphics.Path;
import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;

public class PathKeyframe extends Keyframe<PointF> {

    private Path path;

    private final Keyframe<PointF> sourceKeyframe;

    public PathKeyframe(LottieComposition composition, Keyframe<PointF> keyframe) {
        super(composition, keyframe.startValue, keyframe.endValue, keyframe.interpolator, keyframe.xInterpolator,
                keyframe.yInterpolator, keyframe.startFrame, keyframe.endFrame);
        // This must be set before updatePath runs, because the path reads the control points from
        // it.
        sourceKeyframe = keyframe;
        updatePath();
    }

    /**
     * A new path is built only when both endpoints exist and differ. Otherwise any earlier path is
     * kept, so right after construction getPath returns null for missing or equal points.
     */
    public void updatePath() {
        final boolean pointEqual = (endValue != null
                && startValue != null
                && startValue.equals(endValue.x, endValue.y));
        if (startValue != null && endValue != null && !pointEqual) {
            PointF cp1 = sourceKeyframe.pathCp1;
            PointF cp2 = sourceKeyframe.pathCp2;
            path = PathUtils.createPath(startValue, endValue, cp1, cp2);
        }
    }

    Path getPath() {
        return path;
    }
}
