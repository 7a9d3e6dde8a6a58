/*
 * Callbacks that LoadMoreScrollListener sends for paging, row counts and item exposure.
 */
package renmera;

public interface LoadMoreListener {
    void onItemExposed(Integer exposedPosition);

    void onLoadMore();

    void onRowsScrolled(Integer rowHeight);
}
