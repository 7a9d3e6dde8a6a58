/*
 * Base for editor layers whose content spans local coordinates (0,0) to (getWidth(), getHeight())
 * and is placed on screen by one Matrix, transform. Subclasses supply size, type and drawing. The
 * rest of this class reads that matrix to derive display size, rotation, mapped center and bounds,
 * and to hit-test touches. Hit testing and matrix reads reuse per-instance scratch arrays, so each
 * result must be used before the next such call on the same layer.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;

public abstract class BaseLayer {
    private final String tag = "";

    protected int orientation;
    private boolean flipped;
    public int rotation = 0;
    public boolean locked = false;
    private final float[] matrixBuffer = new float[9];
    private final float[] transformedCorners = new float[8];
    private final float[] pointBuffer = new float[2];
    private final float[] boundsCorners = new float[8];
    private final float[] mappedCorners = new float[8];
    private final RectF mappedRect = new RectF();
    private final Matrix transform = new Matrix();
    protected PorterDuff.Mode blendMode2;
    protected int layerId = IdGenerator2.nextCount();
    protected MaterialDraft host;

    private final boolean ready = false;

    /**
     * A null argument is ignored, so this cannot clear an existing host.
     */
    public void setHost(MaterialDraft host) {
        if (host != null) {
            this.host = host;
        }
    }

    public MaterialDraft getHost() {
        return host;
    }

    /**
     * No-op here, and isHostFlag reports false; StrokeLayer maps both onto its host's visible
     * flag.
     */
    public void setHostFlag(boolean flag) {

    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isHostFlag() {
        return false;
    }

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    // Maps the given code to a quarter-turn count: 1 and 7 -> 1, 2 -> 2, 3 -> 3, anything else -> 0
    public void setRotation(int exifOrientation) {
        switch (exifOrientation) {
            case 1:
            case 7:
                rotation = 1;
                return;
            case 2:
                rotation = 2;
                return;
            case 3:
                rotation = 3;
                return;
            default:
                rotation = 0;
                return;
        }
    }

    public abstract void draw(Canvas canvas, int layerIndex);


    public Matrix getTransform() {
        return transform;
    }

    /**
     * getRotationDegrees comes from atan2 and lies in (-180, 180], so the absolute value lets -90
     * match as well as 90; the comparison is exact.
     */
    public boolean isRightAngle() {
        float rotationDegrees = Math.abs(getRotationDegrees());
        return rotationDegrees == 0 || rotationDegrees == 90 || rotationDegrees == 180 || rotationDegrees == 270;
    }

    public BaseLayer setTransform(Matrix matrix) {
        transform.set(matrix);
        return this;
    }

    /**
     * Writes the four local corners as x,y pairs in the order top-left, top-right, bottom-left,
     * bottom-right; outCorners needs at least 8 slots.
     */
    public void fillBoundsCorners(float[] outCorners) {
        outCorners[0] = 0;
        outCorners[1] = 0;
        outCorners[2] = getWidth();
        outCorners[3] = 0;
        outCorners[4] = 0;
        outCorners[5] = getHeight();
        outCorners[6] = getWidth();
        outCorners[7] = getHeight();
    }

    /**
     * Forwards to Matrix.mapPoints(dst, src), so the first array receives the mapped coordinates
     * and the second supplies the input.
     */
    public void mapPoints(float[] src, float[] dst) {
        transform.mapPoints(src, dst);
    }

    /**
     * mapRect yields the axis-aligned box around the transformed rectangle, so a rotated layer
     * gets a box larger than its display size.
     */
    public void mapBounds(Matrix matrix, RectF outRect) {
        outRect.left = 0;
        outRect.top = 0;
        outRect.right = getWidth();
        outRect.bottom = getHeight();
        matrix.mapRect(outRect);
    }

    public PointF getCenter() {
        PointF pointF = new PointF();
        fillCenter(pointF);
        return pointF;
    }

    public void fillCenter(PointF outPoint) {
        outPoint.set(getWidth() * 1f / 2, getHeight() * 1f / 2);
    }

    public PointF getMappedCenter() {
        PointF center = getCenter();
        mapCenter(center, new float[2], new float[2]);
        return center;
    }

    /**
     * temp receives the mapped center and pointBuffer holds the local one, matching the argument
     * order of mapPoints.
     */
    public void mapCenter(PointF outPointF, float[] temp, float[] pointBuffer) {
        fillCenter(outPointF);
        pointBuffer[0] = outPointF.x;
        pointBuffer[1] = outPointF.y;
        mapPoints(temp, pointBuffer);
        outPointF.set(temp[0], temp[1]);
    }

    /**
     * Height is multiplied by the x-axis scale as well, which equals the y-axis scale only under
     * uniform scaling.
     */
    public float getDisplayHeight() {
        return getScale(transform) * getHeight();
    }

    public float getHeightFor(Matrix matrix) {
        return getScale(matrix) * getHeight();
    }

    public float getDisplayWidth() {
        return getScale(transform) * getWidth();
    }

    public float getWidthFor(Matrix matrix) {
        return getScale(matrix) * getWidth();
    }

    /**
     * Length of the transformed x axis: for rotation θ at scale s, MSCALE_X is s·cosθ and MSKEW_Y
     * is s·sinθ, so the result is s; rotated 90° at scale 2 gives sqrt(0² + 2²) = 2.
     */
    public float getScale(Matrix matrix) {
        return (float) Math.sqrt(Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2) + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    public float getRotationDegrees() {
        return getAngle(transform);
    }

    /**
     * MSKEW_X holds -s·sinθ, so negating atan2(-s·sinθ, s·cosθ) returns θ in degrees; a 30°
     * rotation gives 30.
     */
    public float getAngle(Matrix matrix) {
        return (float) Math.toDegrees(-Math.atan2(getMatrixValue(matrix, Matrix.MSKEW_X), getMatrixValue(matrix, Matrix.MSCALE_X)));
    }

    public float getMatrixValue(Matrix matrix, int index) {
        matrix.getValues(matrixBuffer);
        return matrixBuffer[index];
    }

    /**
     * Rotates the mapped corners and the touch point back by the layer's angle about the origin,
     * turning the rotated layer into an axis-aligned box without changing their relative
     * positions, then tests the point against that box; location is only read.
     */
    public boolean containsPoint(float[] location) {
        Matrix inverse = new Matrix();
        inverse.setRotate(-getRotationDegrees());
        fillBoundsCorners(boundsCorners);
        mapPoints(mappedCorners, boundsCorners);
        inverse.mapPoints(transformedCorners, mappedCorners);
        inverse.mapPoints(pointBuffer, location);
        setBoundsFromPoints(mappedRect, transformedCorners);
        return mappedRect.contains(pointBuffer[0], pointBuffer[1]);
    }

    /**
     * Grows the rect from inverted infinities so the first pair sets all four edges, rounding each
     * coordinate to one decimal (12.34 → 12.3, 12.36 → 12.4); with no points, sort swaps the
     * infinities into an unbounded rect.
     */
    public static void setBoundsFromPoints(RectF rectF, float[] points) {
        rectF.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

        for (int i = 1; i < points.length; i += 2) {
            float xMapped = Math.round(points[i - 1] * 10) / 10f;
            float yMapped = Math.round(points[i] * 10) / 10f;
            rectF.left = xMapped < rectF.left ? xMapped : rectF.left;
            rectF.top = yMapped < rectF.top ? yMapped : rectF.top;
            rectF.right = xMapped > rectF.right ? xMapped : rectF.right;
            rectF.bottom = yMapped > rectF.bottom ? yMapped : rectF.bottom;
        }
        rectF.sort();
    }


    public void release() {
    }

    public static Bitmap loadBitmap(String path) {
        return ImageUtils.decodeScaledBitmap(path, BitmapDecoder.targetSize, BitmapDecoder.targetSize);
    }

    public abstract int getType();

    public ColorFilter getColorFilter() {
        return null;
    }

    public void setBitmap(Bitmap bitmap) {
    }

    public Bitmap getBitmap() {
        return null;
    }

    public int getOpacity() {
        return 255;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flip) {
        this.flipped = flip;
    }

    public abstract int getWidth();

    public abstract int getHeight();
}
