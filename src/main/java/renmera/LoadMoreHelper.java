package renmera;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Watches a list's scrolling and asks for the next page once the last visible row comes within
 * the threshold of the end. One request runs at a time: the callback gets onLoadRequested, and
 * the helper waits for {@link #onLoadComplete()} before it asks again. The callback hears the
 * state through onLoad: {@link #STATE_LOADING} when a request starts, {@link #STATE_COMPLETE}
 * when it ends.
 */
public class LoadMoreHelper extends RecyclerView.OnScrollListener {
    public static final int STATE_LOADING = 0;
    public static final int STATE_COMPLETE = 1;

    public interface LoadMoreCallback {
        void onLoadRequested(LoadMoreHelper helper);

        boolean hasMore(LoadMoreHelper helper);

        void onLoad(LoadMoreHelper helper, int state);
    }

    private final LoadMoreCallback callback;
    private int threshold = 1;
    private boolean loading;

    public LoadMoreHelper(RecyclerView recyclerView, LoadMoreCallback callback) {
        this.callback = callback;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(this);
        }
    }

    /** How many rows before the end the next page is asked for. */
    public void setThreshold(int threshold) {
        this.threshold = Math.max(0, threshold);
    }

    public boolean isLoading() {
        return loading;
    }

    public void onLoadComplete() {
        if (!loading) {
            return;
        }
        loading = false;
        callback.onLoad(this, STATE_COMPLETE);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        if ((dx == 0 && dy == 0) || loading || !callback.hasMore(this)) {
            return;
        }
        RecyclerView.Adapter<?> adapter = view.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        if (lastVisiblePosition(view.getLayoutManager()) >= adapter.getItemCount() - 1 - threshold) {
            loading = true;
            callback.onLoad(this, STATE_LOADING);
            // Posted: the adapter may not change while the list is dispatching a scroll.
            view.post(() -> callback.onLoadRequested(this));
        }
    }

    private static int lastVisiblePosition(RecyclerView.LayoutManager manager) {
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return RecyclerView.NO_POSITION;
    }
}
