package renmera;

/**
 * Marker type; adds nothing to ViewLifecycleListener.
 */
public interface FeedView2 extends ViewLifecycleListener {
}
