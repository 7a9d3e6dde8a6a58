package renmera;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * One finished stroke of the doodle view, kept so it can be drawn again: the pen, the shape, the
 * width, what it paints with, its path in image pixels and the rotation (0, 90, 180, 270) and
 * image centre the image had when it was drawn.
 */
public final class StrokeRecord {
    public final GraffitiView.PenType penType;
    public final GraffitiView.ShapeType shapeType;
    public final float strokeWidth;
    public final PaintColor color;
    public final Path path;
    public final int rotation;
    public final float centerX;
    public final float centerY;

    private StrokeRecord(GraffitiView.PenType penType, GraffitiView.ShapeType shapeType, float strokeWidth,
                         PaintColor color, Path path, int rotation, float centerX, float centerY) {
        this.penType = penType;
        this.shapeType = shapeType;
        this.strokeWidth = strokeWidth;
        this.color = color;
        this.path = path;
        this.rotation = rotation;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /** The path is copied, so the view can go on reusing its own. */
    public static StrokeRecord create(GraffitiView.PenType penType, GraffitiView.ShapeType shapeType, float strokeWidth,
                                      PaintColor color, Path path, int rotation, float centerX, float centerY) {
        return new StrokeRecord(penType, shapeType, strokeWidth, color, new Path(path), rotation, centerX, centerY);
    }

    /**
     * The turn from the rotation the stroke was drawn in to the given one, about the image centre;
     * for a quarter turn the result is moved so the turned image again starts at the origin.
     */
    public Matrix getMatrix(int currentRotation) {
        Matrix matrix = new Matrix();
        int delta = ((currentRotation - rotation) % 360 + 360) % 360;
        if (delta != 0) {
            matrix.postRotate(delta, centerX, centerY);
            if (delta == 90 || delta == 270) {
                matrix.postTranslate(centerY - centerX, centerX - centerY);
            }
        }
        return matrix;
    }

    /** The stroke's path as it lies in an image turned to the given rotation. */
    public Path getPath(int currentRotation) {
        Path turned = new Path(path);
        turned.transform(getMatrix(currentRotation));
        return turned;
    }
}
