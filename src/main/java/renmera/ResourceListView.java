/*
 * Paged list view whose showList either appends items or replaces them.
 */
package renmera;

import java.util.List;

public interface ResourceListView extends RefreshLoadMoreState {
    void showList(List<? extends ResourceItem> items, boolean append);
}
