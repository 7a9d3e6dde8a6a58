/*
 * View contract that shows items and reports refresh and load-more outcomes.
 */
package renmera;

import java.util.List;

public interface PagedView extends MvpView {
    void refreshComplete(Boolean success, String msg);

    void showItems(List<CollectInfo> items);

    void onLoadMoreComplete(Boolean success, String msg);
}
