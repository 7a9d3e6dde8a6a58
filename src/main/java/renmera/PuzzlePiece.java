package renmera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * One photo of a collage: the bitmap, the area of the layout it fills and how it is placed there.
 * The placement starts as the bitmap scaled to cover the area and centred on it; the user then
 * moves, zooms, turns and mirrors it. path names the file the bitmap came from, if any.
 */
public class PuzzlePiece {
    private Bitmap bitmap;
    private PuzzleArea area;
    private final Matrix matrix = new Matrix();
    private String path;

    public PuzzlePiece(Bitmap bitmap, PuzzleArea area) {
        this.bitmap = bitmap;
        this.area = area;
        fitToArea();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitToArea();
    }

    public PuzzleArea getArea() {
        return area;
    }

    public void setArea(PuzzleArea area) {
        this.area = area;
        fitToArea();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Scales the bitmap to cover the area and centres it there.
     */
    public void fitToArea() {
        matrix.reset();
        if (bitmap == null || area == null) {
            return;
        }
        RectF bounds = area.getBounds();
        float scale = Math.max(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate(bounds.centerX() - bitmap.getWidth() * scale / 2f,
                bounds.centerY() - bitmap.getHeight() * scale / 2f);
    }

    /**
     * Where the bitmap lies in view coordinates.
     */
    public RectF getMappedBounds() {
        RectF rect = new RectF(0, 0, bitmap == null ? 0 : bitmap.getWidth(), bitmap == null ? 0 : bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    public void translate(float dx, float dy) {
        matrix.postTranslate(dx, dy);
    }

    public void scale(float factor, float focusX, float focusY) {
        matrix.postScale(factor, factor, focusX, focusY);
    }

    public void rotate(float degrees) {
        PointF c = center();
        matrix.postRotate(degrees, c.x, c.y);
    }

    /**
     * Mirrors left to right around the area's centre.
     */
    public void mirror() {
        PointF c = center();
        matrix.postScale(-1f, 1f, c.x, c.y);
    }

    /**
     * Turns upside down around the area's centre.
     */
    public void flip() {
        PointF c = center();
        matrix.postScale(1f, -1f, c.x, c.y);
    }

    /**
     * Whether the bitmap still covers the whole area.
     */
    public boolean coversArea() {
        RectF mapped = getMappedBounds();
        RectF bounds = area == null ? new RectF() : area.getBounds();
        return mapped.contains(bounds);
    }

    private PointF center() {
        RectF b = area == null ? getMappedBounds() : area.getBounds();
        return new PointF(b.centerX(), b.centerY());
    }
}
