/*
 * Turns control points into a curve sampled at each integer x on 0..255 using a natural cubic
 * spline. sampleSplineDeltas sorts a copy of the points by x and has interpolateSpline sample the
 * spline. It pads either end as needed to reach 0 and 255, then returns each sample's y - x.
 * interpolateSpline gets second derivatives from solveSplineSecondDerivatives and clamps samples
 * to 0..255.
 */
package renmera;

import java.util.ArrayList;
import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;

public final class SplineUtils {
    public static final ArrayList<Float> sampleSplineDeltas(CGPoint[] points) {
        Intrinsics.checkNotNullParameter(points, "points");
        // No points gives null; a single point makes solveSplineSecondDerivatives return null, so
        // checkNotNull in interpolateSpline throws.
        if (points.length == 0) {
            return null;
        }
        // Sorting a clone leaves the caller's array in its order, and interpolateSpline needs x
        // ascending.
        CGPoint[] pointLayout = (CGPoint[]) points.clone();
        Arrays.sort(pointLayout, (first, second) -> compareByX(first, second));
        ArrayList<CGPoint> splineSeries = interpolateSpline(pointLayout);
        Intrinsics.checkNotNull(splineSeries);
        CGPoint firstPoint = splineSeries.get(0);
        Intrinsics.checkNotNullExpressionValue(firstPoint, "splinePoints!![0]");
        if (firstPoint.getX() > 0.0f) {
            // Fills x = 0 up to the first sample's integer x with y = 0, inserting at the front in
            // descending order so the list ends ascending.
            int x = (int) firstPoint.getX();
            if (0 <= x) {
                while (true) {
                    splineSeries.add(0, new CGPoint(x, 0.0f));
                    if (x == 0) {
                        break;
                    }
                    x--;
                }
            }
        }
        CGPoint lastPoint = splineSeries.get(splineSeries.size() - 1);
        Intrinsics.checkNotNullExpressionValue(lastPoint, "splinePoints[splinePoints.size - 1]");
        if (lastPoint.getX() < 255.0f) {
            // Fills from the last sample's integer x + 1 up to 255 with y = 255; a last x of 200
            // adds x = 201..255.
            int x = ((int) lastPoint.getX()) + 1;
            if (x <= 255) {
                while (true) {
                    splineSeries.add(new CGPoint(x, 255.0f));
                    if (x == 255) {
                        break;
                    }
                    x++;
                }
            }
        }
        // Signed distance of each point from the line y = x
        ArrayList<Float> result = new ArrayList<>(splineSeries.size());
        for (CGPoint first : splineSeries) {
            CGPoint second = new CGPoint(first.getX(), first.getX());
            float distance = (float) Math.sqrt(Math.pow(second.getX() - first.getX(), 2.0d) + Math.pow(second.getY() - first.getY(), 2.0d));
            // This works out to y - x: (100, 120) gives 20 and (100, 80) gives -20.
            float signedDistance = second.getY() > first.getY() ? -distance : distance;
            result.add(Float.valueOf(signedDistance));
        }
        return result;
    }

    private static final int compareByX(CGPoint a, CGPoint b) {
        return a.getX() < b.getX() ? -1 : a.getX() > b.getX() ? 1 : 0;
    }

    /**
     * Points must already be sorted with distinct x; equal neighbouring x values divide by zero in
     * the solver's slope terms.
     */
    public static final ArrayList<CGPoint> interpolateSpline(CGPoint[] points) {
        Intrinsics.checkNotNullParameter(points, "points");
        ArrayList<Double> ypp = solveSplineSecondDerivatives(points);
        Intrinsics.checkNotNull(ypp);
        int numberOfPoints = ypp.size();
        if (numberOfPoints < 1) {
            return null;
        }
        double[] secondDerivatives = new double[numberOfPoints];
        for (int i = 0; i < numberOfPoints; i++) {
            Double d = ypp.get(i);
            Intrinsics.checkNotNullExpressionValue(d, "");
            secondDerivatives[i] = d.doubleValue();
        }
        ArrayList<CGPoint> splinePoints = new ArrayList<>(numberOfPoints + 1);
        int n = numberOfPoints - 1;
        if (n > 0) {
            int i = 0;
            while (true) {
                int next = i + 1;
                CGPoint val1 = points[i];
                CGPoint val2 = points[next];
                // Samples integer x from the left point's truncated x up to, but not including,
                // the right point's, so the last input x is not sampled here.
                int end = (int) val2.getX();
                int start = (int) val1.getX();
                if (start < end) {
                    do {
                        float x = start;
                        start++;
                        double t = (double) (x - val1.getX()) / (val2.getX() - val1.getX());
                        double a = 1 - t;
                        double b = t;
                        double h = val2.getX() - val1.getX();
                        // Linear blend of the two y values plus a correction weighted by the
                        // second derivatives. With only two points both derivatives are 0, so
                        // (0,0) to (255,255) gives y = 100 at x = 100.
                        double y = (val1.getY() * a) + (val2.getY() * b) + (((h * h) / 6) * (((((a * a) * a) - a) * secondDerivatives[i]) + ((((b * b) * b) - b) * secondDerivatives[next])));
                        if (y > 255.0d) {
                            y = 255.0d;
                        } else if (y < 0.0d) {
                            y = 0.0d;
                        }
                        splinePoints.add(new CGPoint(x, (float) Math.round(y)));
                    } while (start < end);
                }
                if (next >= n) {
                    break;
                }
                i = next;
            }
        }
        // Sampling x = 0..254 yields 255 entries, and adding the last input point brings in x =
        // 255.
        if (splinePoints.size() == 255) {
            splinePoints.add(points[points.length - 1]);
        }
        return splinePoints;
    }

    // Solves the tridiagonal system for the second derivatives of a natural cubic spline.
    private static final ArrayList<Double> solveSplineSecondDerivatives(CGPoint[] points) {
        int n = points.length;
        if (n <= 1) {
            return null;
        }
        double[][] m = new double[n][];
        for (int i = 0; i < n; i++) {
            m[i] = new double[3];
        }
        double[] pointListZ = new double[n];
        // First and last rows read 1 * M = 0, the natural end condition of zero second derivative
        // at both ends.
        m[0][1] = 1.0d;
        m[0][0] = 0.0d;
        m[0][2] = 0.0d;
        pointListZ[0] = 0.0d;
        pointListZ[n - 1] = 0.0d;
        m[n - 1][1] = 1.0d;
        m[n - 1][0] = 0.0d;
        m[n - 1][2] = 0.0d;
        int n2 = n - 1;
        if (1 < n2) {
            int i = 1;
            while (true) {
                int next = i + 1;
                CGPoint p0 = points[i - 1];
                CGPoint p1 = points[i];
                CGPoint p2 = points[next];
                // Each row keeps its sub-, main and super-diagonal in m[i][0..2]; pointListZ holds
                // the change of slope around point i.
                m[i][0] = (double) (p1.getX() - p0.getX()) / 6;
                m[i][1] = (double) (p2.getX() - p0.getX()) / 3;
                m[i][2] = (double) (p2.getX() - p1.getX()) / 6;
                pointListZ[i] = ((double) (p2.getY() - p1.getY()) / (p2.getX() - p1.getX())) - ((double) (p1.getY() - p0.getY()) / (p1.getX() - p0.getX()));
                if (next >= n2) {
                    break;
                }
                i = next;
            }
        }
        if (1 < n) {
            int i = 1;
            while (true) {
                int next = i + 1;
                // Forward pass clears the sub-diagonal row by row.
                double t = m[i][0] / m[i - 1][1];
                m[i][1] = m[i][1] - (m[i - 1][2] * t);
                m[i][0] = 0.0d;
                pointListZ[i] = pointListZ[i] - (pointListZ[i - 1] * t);
                if (next >= n) {
                    break;
                }
                i = next;
            }
        }
        // Backward pass clears the super-diagonal, leaving a diagonal system that is solved by
        // division below.
        int row = n - 2;
        if (row >= 0) {
            while (true) {
                int prevRow = row - 1;
                double t2 = m[row][2] / m[row + 1][1];
                m[row][1] = m[row][1] - (m[row + 1][0] * t2);
                m[row][2] = 0.0d;
                pointListZ[row] = pointListZ[row] - (pointListZ[row + 1] * t2);
                if (prevRow < 0) {
                    break;
                }
                row = prevRow;
            }
        }
        ArrayList<Double> result = new ArrayList<>(n);
        if (n > 0) {
            int i = 0;
            while (true) {
                int next = i + 1;
                // Example (0,0), (128,64), (255,255): the middle row has diagonal 85 and right
                // side 191/127 - 64/128 ≈ 1.0039. Neither pass changes it because the end rows
                // carry zero off-diagonals and zero right sides, so M1 ≈ 0.0118 and M0 = M2 = 0.
                result.add(Double.valueOf(pointListZ[i] / m[i][1]));
                if (next < n) {
                    i = next;
                } else {
                    return result;
                }
            }
        } else {
            return result;
        }
    }
}
