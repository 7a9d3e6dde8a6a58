/*
 * Builds the feed item lists for the UI on top of the shared FeedCache. A full load or refresh
 * replaces the cached list and prepends a title row. A load-more appends to that list but passes
 * only the new page to the callback. Failures become FeedErrorBean values through createErrorBean.
 * The lastVersion and lastCount pair remembers the previous full load so an identical repeat
 * result can be flagged to the callback.
 */
package renmera;

import android.content.Context;

import androidx.annotation.Nullable;

import com.fennomex.camera.lite.feed2.SquarePresenter;
import app.feed.cache.FeedCache;

import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.feed.R;

import java.util.ArrayList;
import java.util.List;

public class FeedListManager {
    /**
     * Start at -1 so the first full load can never match and report needScroll.
     */
    private long lastVersion = -1;
    private int lastCount = -1;
    /**
     * Reassigned wholesale by loadItems and extended in place by loadMoreItems, so it holds the
     * current full list, title row included.
     */
    private List<FeedBean> cachedItems = new ArrayList<>(32);
    private SquarePresenter listener;

    public FeedListManager(SquarePresenter presenter) {
        this.listener = presenter;
    }

    /**
     * Builds a fresh list from the cache without touching cachedItems; the title is added whenever
     * the unfiltered cache is non-empty, even if filtering later drops every item.
     */
    public List<FeedBean> getItemsWithTitle() {
        FeedCache cache = FeedCache.getInstance();
        List<FeedBean> items = cache.getCachedFeed();
        List<FeedBean> retItems = new ArrayList<>(items.size());
        if (items.size() > 0) {
            String title;
            // The title string depends on whether the square feature is enabled.
            if (SquareConfig.isFeatureEnabled()) {
                title = EditorAppHelper.getAppContext().getString(R.string.feed_title_open_square);
            } else {
                title = EditorAppHelper.getAppContext().getString(R.string.feed_title);
            }
            FeedBean titleBean = new FeedBean(title);
            retItems.add(titleBean);
        }
        boolean showSquare = MaterialNavigator.INSTANCE.isSquareEnabled();
        for (FeedBean item : items) {
            // Items of type 2 are skipped while the square is disabled.
            if (!showSquare && 2 == item.getType()) {
                continue;
            }
            retItems.add(item);
        }
        return retItems;
    }

    public void loadItems(boolean refresh, FeedLoadCallback callback) {
        FeedCache cache = FeedCache.getInstance();
        cache.loadFeed(refresh, new ApiClient.ResultCallback<List<FeedBean>>() {
            public void onResult(List<FeedBean> items) {
                int version = cache.getCurrentPage();
                int count = items.size();
                // True only when both page and item count equal the previous result; for example
                // two loads both returning page 1 with 20 items flag needScroll on the second.
                boolean needScroll = count == lastCount && version == lastVersion;
                lastCount = count;
                lastVersion = version;
                if (items.size() > 0) {
                    String title;
                    if (SquareConfig.isFeatureEnabled()) {
                        title = EditorAppHelper.getAppContext().getString(R.string.feed_title_open_square);
                    } else {
                        title = EditorAppHelper.getAppContext().getString(R.string.feed_title);
                    }
                    FeedBean feedItem = new FeedBean(title);
                    // Inserts the title at index 0 of the list the cache returned, so that list is
                    // changed in place and cachedItems then starts with the title.
                    items.add(0, feedItem);
                }
                synchronized (this) {
                    cachedItems = items;
                }
                callback.onFinish(cachedItems, null, needScroll);
            }

            public void onError(int errorCode, @Nullable String errorMsg) {
                FeedErrorBean errorBean = createErrorBean(errorCode, errorMsg);
                List<FeedBean> feedItems = null;
                // With nothing cached, the callback gets a one-item list holding a type-1024 row
                // that carries the error.
                if (cachedItems.size() == 0) {
                    feedItems = new ArrayList<>(4);
                    FeedBean feedItem = new FeedBean(1024, errorBean);
                    feedItems.add(feedItem);
                } else {
                    feedItems = cachedItems;
                    int index = feedItems.size();
                    if (index > 0) {
                        FeedBean feedItem = feedItems.get(index -1);
                        // When the last cached row is a type-1024 row, its data is swapped for the
                        // new error; otherwise the cached list is returned unchanged.
                        if (1024 == feedItem.getType()) {
                            feedItem.setData(errorBean);
                        }
                    }
                }
                // The third argument is false on errors, so no scroll is flagged.
                callback.onFinish(feedItems, errorBean, false);
            }
        });
    }

    public void loadMoreItems(FeedLoadCallback callback) {
        FeedCache cache = FeedCache.getInstance();

        cache.loadMoreFeed(new ApiClient.ResultCallback<List<FeedBean>>() {
            public void onResult(List<FeedBean> items) {
                // A title is prepended only when this is the first data seen, so an empty list
                // after a failed full load still gets one.
                if (cachedItems != null && cachedItems.size() == 0) {
                    String title;
                    if (SquareConfig.isFeatureEnabled()) {
                        title = EditorAppHelper.getAppContext().getString(R.string.feed_title_open_square);
                    } else {
                        title = EditorAppHelper.getAppContext().getString(R.string.feed_title);
                    }
                    FeedBean feedItem = new FeedBean(title);
                    items.add(0, feedItem);
                }
                // Appends to the running list but hands the callback only this page; the third
                // argument here carries the cache's has-more flag.
                cachedItems.addAll(items);
                boolean hasMore = cache.getHasMore();
                callback.onFinish(items, null, hasMore);
            }

            public void onError(int errorCode, @Nullable String errorMsg) {
                FeedErrorBean errorBean = createErrorBean(errorCode, errorMsg);
                // A null item list tells the callback that no new rows arrived.
                callback.onFinish(null,  errorBean, false);
            }
        });
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }


    /**
     * Cancels any in-flight cache request so its callbacks do not fire after the screen is gone.
     */
    public void release() {
        FeedCache cache = FeedCache.getInstance();
        cache.cancelRequest();
    }

    private FeedErrorBean createErrorBean(int errorCode, String errorMsg) {
        Context context = SdkFacade.getApplication();
        String imgUrl;
        String msg;
        boolean canRetry = true;
        // Codes -999, -998, -995, -993 and -991 get the generic failure image and text; -992 gets
        // the no-network pair; any other code gets the empty-data pair and no retry.
        switch(errorCode) {
            case -999:
            case -998:
            case -995:
            case -993:
            case -991: {
                imgUrl = MaterialNavigator.INSTANCE.getResourceUri(R.drawable.icon_g_error).toString();
                msg = context.getString(R.string.store_load_failed);

                break ;
            }
            case -992: {
                imgUrl = MaterialNavigator.INSTANCE.getResourceUri(R.drawable.feed_error_no_network_icon).toString();
                msg = context.getString(R.string.no_network);
                break ;
            }
            default: {
                imgUrl = MaterialNavigator.INSTANCE.getResourceUri(R.drawable.icon_g_empty).toString();
                msg = context.getString(R.string.community_no_data);
                canRetry = false;
                break;
            }
        }

        return new FeedErrorBean(errorCode, msg, imgUrl, canRetry);
    }
}
