/*
 * Marker type that adds no methods to ViewLifecycleListener.
 */
package renmera;

public interface FeedActions extends ViewLifecycleListener {
}
