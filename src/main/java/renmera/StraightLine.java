package renmera;

import android.graphics.PointF;

/**
 * A horizontal or vertical cut of a straight collage layout. Its position is its y (horizontal) or
 * x (vertical); its ends run along the two perpendicular lines it meets (its siblings). When the
 * user drags it, it moves between the parallel lines before and after it (prev and next), keeping
 * a minimum gap to each.
 */
public class StraightLine implements PuzzleLine {
    private static final float MIN_GAP = 32f;

    private final Orientation orientation;
    private float position;
    private final float startPosition;
    private PuzzleLine prev;
    private PuzzleLine next;
    private final PuzzleLine prevSibling;
    private final PuzzleLine nextSibling;
    private final PointF fixedStart;
    private final PointF fixedEnd;

    /**
     * A line between two sibling lines.
     */
    public StraightLine(Orientation orientation, float position, PuzzleLine prevSibling, PuzzleLine nextSibling) {
        this.orientation = orientation;
        this.position = position;
        this.startPosition = position;
        this.prevSibling = prevSibling;
        this.nextSibling = nextSibling;
        this.fixedStart = null;
        this.fixedEnd = null;
    }

    /**
     * An outer line with fixed end points.
     */
    public StraightLine(PointF start, PointF end) {
        this.orientation = start.y == end.y ? Orientation.HORIZONTAL : Orientation.VERTICAL;
        this.position = orientation == Orientation.HORIZONTAL ? start.y : start.x;
        this.startPosition = position;
        this.prevSibling = null;
        this.nextSibling = null;
        this.fixedStart = start;
        this.fixedEnd = end;
    }

    float position() {
        return position;
    }

    private static float positionOf(PuzzleLine line) {
        return line.getOrientation() == Orientation.HORIZONTAL ? line.getMinY() : line.getMinX();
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
        return orientation;
    }

    /**
     * Moves the line to the point's y (horizontal) or x (vertical), kept between its neighbours.
     * Outer lines do not move.
     */
    @Override
    public void update(float x, float y) {
        if (fixedStart != null) {
            return;
        }
        float target = orientation == Orientation.HORIZONTAL ? y : x;
        float low = prev == null ? Float.NEGATIVE_INFINITY : positionOf(prev) + MIN_GAP;
        float high = next == null ? Float.POSITIVE_INFINITY : positionOf(next) - MIN_GAP;
        if (low > high) {
            return;
        }
        position = Math.max(low, Math.min(high, target));
    }

    @Override
    public float getMinX() {
        return Math.min(getStartPoint().x, getEndPoint().x);
    }

    @Override
    public float getMinY() {
        return Math.min(getStartPoint().y, getEndPoint().y);
    }

    @Override
    public float getMaxX() {
        return Math.max(getStartPoint().x, getEndPoint().x);
    }

    @Override
    public float getMaxY() {
        return Math.max(getStartPoint().y, getEndPoint().y);
    }

    @Override
    public void reset() {
        position = startPosition;
    }

    @Override
    public boolean isOnLine(float x, float y, float tolerance) {
        if (orientation == Orientation.HORIZONTAL) {
            return Math.abs(y - position) <= tolerance && x >= getMinX() && x <= getMaxX();
        }
        return Math.abs(x - position) <= tolerance && y >= getMinY() && y <= getMaxY();
    }

    @Override
    public boolean isOnLine(float x, float y) {
        return isOnLine(x, y, 20f);
    }

    @Override
    public PointF getStartPoint() {
        if (fixedStart != null) {
            return fixedStart;
        }
        float along = prevSibling == null ? 0f : positionOf(prevSibling);
        return orientation == Orientation.HORIZONTAL ? new PointF(along, position) : new PointF(position, along);
    }

    @Override
    public PointF getEndPoint() {
        if (fixedEnd != null) {
            return fixedEnd;
        }
        float along = nextSibling == null ? 0f : positionOf(nextSibling);
        return orientation == Orientation.HORIZONTAL ? new PointF(along, position) : new PointF(position, along);
    }
}
