package renmera;

/**
 * Something that redraws on request: a view, or an animation loop that passes the request on.
 */
public interface Invalidator {
    void invalidate();
}
