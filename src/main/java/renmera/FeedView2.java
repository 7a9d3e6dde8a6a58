package renmera;

/**
 * A feed presenter as its screen drives it: first load, pull-down refresh and load-more, besides
 * the lifecycle callbacks.
 */
public interface FeedView2 extends ViewLifecycleListener {
    /** First load on entering the screen. */
    void autoRefresh();

    /** The user pulled the list down: reload from the first page. */
    void pullDownRefresh();

    /** The list reached its end: load the next page. */
    void loadMore();
}
