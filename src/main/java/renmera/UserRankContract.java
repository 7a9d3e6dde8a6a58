/*
 * Declares nothing beyond ViewLifecycleListener and exists only as a distinct type.
 */
package renmera;

public interface UserRankContract extends ViewLifecycleListener {
}
