package renmera;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Arrays;
import java.util.List;

/**
 * A rectangular area of a straight collage layout, bounded by four lines it may share with its
 * neighbours, so moving a line resizes every area along it. Bounds and path are the area shrunk
 * by the layout's padding, the path with corners rounded by its radian.
 */
public class StraightArea implements PuzzleArea {
    PuzzleLine left;
    PuzzleLine top;
    PuzzleLine right;
    PuzzleLine bottom;
    float padding;
    float radian;

    public StraightArea(PuzzleLine left, PuzzleLine top, PuzzleLine right, PuzzleLine bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public float getLeft() {
        return left.getMinX() + padding;
    }

    @Override
    public void setLeft(float value) {
        left.update(value - padding, 0f);
    }

    @Override
    public float getTop() {
        return top.getMinY() + padding;
    }

    @Override
    public void setTop(float value) {
        top.update(0f, value - padding);
    }

    @Override
    public float getRight() {
        return right.getMaxX() - padding;
    }

    @Override
    public float getBottom() {
        return bottom.getMaxY() - padding;
    }

    @Override
    public float getWidth() {
        return getRight() - getLeft();
    }

    @Override
    public float getHeight() {
        return getBottom() - getTop();
    }

    @Override
    public Path getPath() {
        Path path = new Path();
        path.addRoundRect(getBounds(), radian, radian, Path.Direction.CCW);
        return path;
    }

    @Override
    public RectF getBounds() {
        return new RectF(getLeft(), getTop(), getRight(), getBottom());
    }

    @Override
    public PointF getCenter() {
        return new PointF((getLeft() + getRight()) / 2f, (getTop() + getBottom()) / 2f);
    }

    @Override
    public boolean contains(float x, float y) {
        return getBounds().contains(x, y);
    }

    @Override
    public boolean hasLine(PuzzleLine line) {
        return line == left || line == top || line == right || line == bottom;
    }

    /**
     * Where the line crosses the area's edges, or null for a line of another area.
     */
    @Override
    public PointF[] getCrossPoints(PuzzleLine line) {
        if (!hasLine(line)) {
            return null;
        }
        if (line.getOrientation() == PuzzleLine.Orientation.HORIZONTAL) {
            float y = line.getMinY();
            return new PointF[]{new PointF(getLeft(), y), new PointF(getRight(), y)};
        }
        float x = line.getMinX();
        return new PointF[]{new PointF(x, getTop()), new PointF(x, getBottom())};
    }

    @Override
    public List<PuzzleLine> getLines() {
        return Arrays.asList(left, top, right, bottom);
    }
}
