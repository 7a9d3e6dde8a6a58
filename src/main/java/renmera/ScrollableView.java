package renmera;

/**
 * A view inside a pager that can pan its own content: while it can still move in the direction of
 * a drag, the pager leaves the drag to it.
 */
public interface ScrollableView {
    /**
     * direction is the drag's horizontal distance as the pager sees it: positive for a drag to the
     * right, which brings in content from the left.
     */
    boolean canScrollInDirection(int direction);
}
