package renmera;

import android.graphics.PointF;

/**
 * A slanted cut of a slant collage layout, from one point on an edge to one on the opposite edge.
 * Its end points are shared with the areas beside it, so moving the line reshapes them. A
 * mostly up-down line counts as vertical and moves sideways; a mostly left-right one as
 * horizontal and moves up and down.
 */
public class SlantLine implements PuzzleLine {
    final PointF start;
    final PointF end;
    private final PointF startOrigin;
    private final PointF endOrigin;
    private final boolean movable;
    private PuzzleLine prev;
    private PuzzleLine next;
    private PuzzleLine prevSibling;
    private PuzzleLine nextSibling;

    public SlantLine(PointF start, PointF end, boolean movable) {
        this.start = start;
        this.end = end;
        this.startOrigin = new PointF(start.x, start.y);
        this.endOrigin = new PointF(end.x, end.y);
        this.movable = movable;
    }

    void setSiblings(PuzzleLine prevSibling, PuzzleLine nextSibling) {
        this.prevSibling = prevSibling;
        this.nextSibling = nextSibling;
    }

    @Override
    public PuzzleLine getNext() {
        return next;
    }

    @Override
    public PuzzleLine getNextSibling() {
        return nextSibling;
    }

    @Override
    public PuzzleLine getPrev() {
        return prev;
    }

    @Override
    public PuzzleLine getPrevSibling() {
        return prevSibling;
    }

    @Override
    public void setNext(PuzzleLine line) {
        this.next = line;
    }

    @Override
    public void setPrev(PuzzleLine line) {
        this.prev = line;
    }

    @Override
    public Orientation getOrientation() {
        return Math.abs(end.x - start.x) >= Math.abs(end.y - start.y) ? Orientation.HORIZONTAL : Orientation.VERTICAL;
    }

    /**
     * Shifts the line so its middle follows the point across the line's direction.
     */
    @Override
    public void update(float x, float y) {
        if (!movable) {
            return;
        }
        if (getOrientation() == Orientation.VERTICAL) {
            float dx = x - (start.x + end.x) / 2f;
            start.x += dx;
            end.x += dx;
        } else {
            float dy = y - (start.y + end.y) / 2f;
            start.y += dy;
            end.y += dy;
        }
    }

    @Override
    public float getMinX() {
        return Math.min(start.x, end.x);
    }

    @Override
    public float getMinY() {
        return Math.min(start.y, end.y);
    }

    @Override
    public float getMaxX() {
        return Math.max(start.x, end.x);
    }

    @Override
    public float getMaxY() {
        return Math.max(start.y, end.y);
    }

    @Override
    public void reset() {
        start.set(startOrigin.x, startOrigin.y);
        end.set(endOrigin.x, endOrigin.y);
    }

    /**
     * Whether the point lies within tolerance of the segment.
     */
    @Override
    public boolean isOnLine(float x, float y, float tolerance) {
        float dx = end.x - start.x;
        float dy = end.y - start.y;
        float lengthSquared = dx * dx + dy * dy;
        if (lengthSquared == 0f) {
            return Math.hypot(x - start.x, y - start.y) <= tolerance;
        }
        float t = Math.max(0f, Math.min(1f, ((x - start.x) * dx + (y - start.y) * dy) / lengthSquared));
        double distance = Math.hypot(x - (start.x + t * dx), y - (start.y + t * dy));
        return distance <= tolerance;
    }

    @Override
    public boolean isOnLine(float x, float y) {
        return isOnLine(x, y, 20f);
    }

    @Override
    public PointF getStartPoint() {
        return start;
    }

    @Override
    public PointF getEndPoint() {
        return end;
    }
}
