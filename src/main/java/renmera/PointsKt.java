/*
 * Maps an array of points through one Matrix2D into a new ArrayList in input order. Each result is
 * a new CGPoint, so the input points are unchanged, and an empty array yields an empty list.
 */
package renmera;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class PointsKt {
    // Returns the result of transforming these points by the given matrix.

    public static final List<CGPoint> transformPoints(final CGPoint[] points,
                                                      final Matrix2D matrix) {

        Intrinsics.checkNotNullParameter(points, "points");
        Intrinsics.checkNotNullParameter(matrix, "matrix");

        Collection<CGPoint> result = new ArrayList<>(points.length);
        for (CGPoint cGPoint : points) {
            result.add(cGPoint.transform(matrix));
        }
        return (List<CGPoint>) result;
    }
}
