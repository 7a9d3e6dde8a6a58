/*
 * Describes one cell of a slanted collage as four corner points and the four lines around it.
 * Every shape query (bounds, path, hit test) first shrinks the corners toward their average by the
 * padding, while the centre and the setLeft/setTop moves work on the raw corners. The PointF
 * objects are shared with neighbouring cells and lines, so moving a line or an edge here reshapes
 * the cells next to it as well.
 */
package renmera;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.Arrays;
import java.util.List;

/**
 * A four-cornered area of a slant collage layout (left-top, right-top, right-bottom, left-bottom).
 * Its corners are shared with the lines around it. Bounds and path are pulled in toward the
 * centre by the layout's padding.
 */
public class SlantArea implements PuzzleArea {
    /**
     * These are shared, not copied: the layout hands the same PointF to every cell and line that
     * meets at this corner.
     */
    final PointF leftTop;
    final PointF rightTop;
    final PointF rightBottom;
    final PointF leftBottom;
    /**
     * Bounding lines, filled in by the layout after construction; hasLine compares them by
     * identity.
     */
    PuzzleLine left;
    PuzzleLine top;
    PuzzleLine right;
    PuzzleLine bottom;
    /**
     * Copied in from the layout's padding; paddedCorners pulls each corner in by about this much
     * along each axis.
     */
    float padding;
    float radian;

    SlantArea(PointF leftTop, PointF rightTop, PointF rightBottom, PointF leftBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.rightBottom = rightBottom;
        this.leftBottom = leftBottom;
    }

    /**
     * Moves each corner toward the centre by padding * 1.41 along the diagonal, capped at the
     * corner's distance so it never passes the centre. For example, on a 0..100 square with
     * padding 10, corner (0,0) is 70.71 from (50,50), so move = 14.1 / 70.71 ≈ 0.199 and the new
     * corner is ≈ (9.97, 9.97). A corner already on the centre gets move 0 rather than a division
     * by zero.
     */
    private PointF[] paddedCorners() {
        PointF c = getCenterRaw();
        PointF[] raw = {leftTop, rightTop, rightBottom, leftBottom};
        PointF[] out = new PointF[4];
        for (int i = 0; i < 4; i++) {
            float dx = c.x - raw[i].x;
            float dy = c.y - raw[i].y;
            float length = (float) Math.hypot(dx, dy);
            float move = length == 0f ? 0f : Math.min(padding * 1.41f, length) / length;
            out[i] = new PointF(raw[i].x + dx * move, raw[i].y + dy * move);
        }
        return out;
    }

    private PointF getCenterRaw() {
        return new PointF((leftTop.x + rightTop.x + rightBottom.x + leftBottom.x) / 4f,
                (leftTop.y + rightTop.y + rightBottom.y + leftBottom.y) / 4f);
    }

    @Override
    public float getLeft() {
        return getBounds().left;
    }

    /**
     * Moves the left edge so its leftmost corner sits at the value.
     */
    @Override
    public void setLeft(float value) {
        // Works on the raw corners, whereas getLeft reports padded bounds, so with padding set,
        // setLeft(getLeft()) still shifts the edge. Both left corners move by the same dx, which
        // keeps the edge's slant.
        float dx = value - Math.min(leftTop.x, leftBottom.x);
        leftTop.x += dx;
        leftBottom.x += dx;
    }

    @Override
    public float getTop() {
        return getBounds().top;
    }

    @Override
    public void setTop(float value) {
        float dy = value - Math.min(leftTop.y, rightTop.y);
        leftTop.y += dy;
        rightTop.y += dy;
    }

    @Override
    public float getRight() {
        return getBounds().right;
    }

    @Override
    public float getBottom() {
        return getBounds().bottom;
    }

    @Override
    public float getWidth() {
        return getBounds().width();
    }

    @Override
    public float getHeight() {
        return getBounds().height();
    }

    @Override
    public Path getPath() {
        PointF[] p = paddedCorners();
        Path path = new Path();
        path.moveTo(p[0].x, p[0].y);
        for (int i = 1; i < 4; i++) {
            path.lineTo(p[i].x, p[i].y);
        }
        path.close();
        return path;
    }

    @Override
    public RectF getBounds() {
        // Starts as a zero-size rectangle at the first padded corner and grows to cover the other
        // three.
        PointF[] p = paddedCorners();
        RectF rect = new RectF(p[0].x, p[0].y, p[0].x, p[0].y);
        for (int i = 1; i < 4; i++) {
            rect.union(p[i].x, p[i].y);
        }
        return rect;
    }

    @Override
    public PointF getCenter() {
        return getCenterRaw();
    }

    /**
     * Whether the point is inside the four corners (even-odd rule).
     */
    @Override
    public boolean contains(float x, float y) {
        // Ray-crossing test against the padded corners, so a point in the padding gap counts as
        // outside. An edge is only used when it straddles y, which also keeps its y difference in
        // the division from being zero.
        PointF[] p = paddedCorners();
        boolean inside = false;
        for (int i = 0, j = 3; i < 4; j = i++) {
            if ((p[i].y > y) != (p[j].y > y)
                    && x < (p[j].x - p[i].x) * (y - p[i].y) / (p[j].y - p[i].y) + p[i].x) {
                inside = !inside;
            }
        }
        return inside;
    }

    @Override
    public boolean hasLine(PuzzleLine line) {
        return line == left || line == top || line == right || line == bottom;
    }

    @Override
    public PointF[] getCrossPoints(PuzzleLine line) {
        // Returns the line's own end points, not intersections worked out against this cell.
        if (!hasLine(line)) {
            return null;
        }
        return new PointF[]{line.getStartPoint(), line.getEndPoint()};
    }

    @Override
    public List<PuzzleLine> getLines() {
        return Arrays.asList(left, top, right, bottom);
    }
}
