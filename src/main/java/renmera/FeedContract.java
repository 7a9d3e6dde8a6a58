package renmera;

/**
 * Marker type; adds nothing to ViewLifecycleListener.
 */
public interface FeedContract extends ViewLifecycleListener {
}
