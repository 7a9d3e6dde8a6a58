/*
 * Paged feed view that shows feed lists, either replaced or appended, and exposes its
 * RecyclerView.
 */
package renmera;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public interface TemplateFeedView extends RefreshLoadMoreState {
    void showFeeds(List<FeedBean> data);
    void showFeeds(List<FeedBean> data, boolean append);
    RecyclerView getRecyclerView();

    // Default implementations
    public static final class Defaults {
        /**
         * Only checks both arguments for null; it changes nothing on the view.
         */
        public static void showFeeds(TemplateFeedView view, List<FeedBean> list) {
            Intrinsics.checkNotNullParameter(view, "this");
            Intrinsics.checkNotNullParameter(list, "list");
        }
    }
}
