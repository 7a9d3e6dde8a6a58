/*
 * Contract that a feed screen implements: loaded items, load-more status, item changes,
 * watermark-removal results and save tips are pushed to it, and callers read its RecyclerView and
 * page tag. Only showEmptyView and refreshFeed have default bodies, and both forward to
 * FeedViewDefaults, where they do nothing.
 */
package renmera;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public interface FeedView extends MvpView {
    /** The watermark-free copy was saved (true) or could not be (false). */
    void onRemoveWatermarkResult(boolean success);

    void onFeedLoaded(List<FeedBean> items, boolean isLoadMore);

    /**
     * Both arguments are nullable, and the $default helper passes null for each one the caller
     * omits.
     */
    void onFeedLoadMoreComplete(Boolean hasMore, String errorMsg);

    default void showEmptyView() {
        FeedViewDefaults.showEmptyView(this);
    }

    void onDismissed();

    RecyclerView getRecyclerView();

    void updateSaveTip(String url, boolean isVip);

    String getPageTag();

    void onItemChanged(FeedBean item, int position, int payloadType);

    default void refreshFeed() {
        FeedViewDefaults.refreshFeed(this);
    }

    /**
     * Default bodies for the optional methods: showEmptyView and refreshFeed do nothing and
     * getPageTag returns null.
     */
    final class FeedViewDefaults {
        public static void refreshFeed(FeedView feedView) {
            Intrinsics.checkNotNullParameter(feedView, "this");
        }

        public static void showEmptyView(FeedView feedView) {
            Intrinsics.checkNotNullParameter(feedView, "this");
        }

        public static String getPageTag(FeedView feedView) {
            Intrinsics.checkNotNullParameter(feedView, "this");
            return null;
        }

        public static void onFeedLoadMoreComplete$default(FeedView feedView, Boolean hasMore, String errorMsg, int mask, Object unused) {
            // A non-null last argument signals a super call, which this form cannot serve, so it
            // throws; mask bit 1 nulls hasMore and bit 2 nulls errorMsg.
            if (unused != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onFeedLoadMoreComplete");
            }
            if ((mask & 1) != 0) {
                hasMore = null;
            }
            if ((mask & 2) != 0) {
                errorMsg = null;
            }
            feedView.onFeedLoadMoreComplete(hasMore, errorMsg);
        }
    }
}
