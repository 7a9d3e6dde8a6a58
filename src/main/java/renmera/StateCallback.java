/*
 * Reports dismissal, retry, and an item's selection change by id.
 */
package renmera;

public interface StateCallback {

    void onDismissed();

    void onRetry();

    void onSelected(long id, boolean selected, boolean isFromLoadMore);
}
