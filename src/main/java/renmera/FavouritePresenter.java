/*
 * Actions a favourites tab sends its presenter: load, next page, tap, refresh.
 */
package renmera;

public interface FavouritePresenter extends ViewLifecycleListener {
    void loadData();

    void loadMore();

    void onItemClick(int i);

    void refreshData();
}
