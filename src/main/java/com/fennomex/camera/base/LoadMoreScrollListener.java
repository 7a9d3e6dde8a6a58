/*
 * Scroll listener that requests the next page. onScrolled records the last fully visible adapter
 * position for linear, grid and staggered layouts. When scrolling stops close to the end,
 * onScrollStateChanged sets the adapter's state to LOADING and calls its loadMoreListener. LOADING
 * then blocks further requests until the caller sets another state. The adapter is held through a
 * weak reference, so nothing happens once it has been collected.
 */
package com.fennomex.camera.base;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final WeakReference<LoadMoreAdapter<?>> adapterRef;
    /**
     * Holds one slot per span. It is allocated on the first staggered-grid scroll and reused after
     * that.
     */
    private int[] lastVisiblePositions;
    private int lastVisibleItem;

    public LoadMoreScrollListener(LoadMoreAdapter<?> adapter) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        this.adapterRef = new WeakReference<LoadMoreAdapter<?>>(adapter);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof StaggeredGridLayoutManager) {
            if (lastVisiblePositions == null) {
                int spanCount = ((StaggeredGridLayoutManager) lm).getSpanCount();
                lastVisiblePositions = new int[spanCount];
            }
            ((StaggeredGridLayoutManager) lm)
                    .findLastCompletelyVisibleItemPositions(lastVisiblePositions);
            // The furthest position across spans counts: spans at {14, 15, 13} give 15.
            lastVisibleItem = findMaxPosition(lastVisiblePositions);
        } else if (lm instanceof GridLayoutManager) {
            lastVisibleItem = ((GridLayoutManager) lm).findLastCompletelyVisibleItemPosition();
        } else if (lm instanceof LinearLayoutManager) {
            lastVisibleItem = ((LinearLayoutManager) lm).findLastCompletelyVisibleItemPosition();
        } else {
            // Any other layout manager throws on the first scroll event.
            throw new RuntimeException("Unsupported LayoutManager.");
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) return;
        int visibleItemCount = lm.getChildCount();
        int totalItemCount = lm.getItemCount();
        // Triggers when the scroll is idle, more than one child is laid out, and the last fully
        // visible position is within two of the end. With 20 items plus the footer (21 in total),
        // the last item (19) or the footer (20) qualifies.
        if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (visibleItemCount > 1) && (lastVisibleItem >= totalItemCount - 2)) {
            LoadMoreAdapter<?> mLoadMoreAdapter = adapterRef.get();
            if (mLoadMoreAdapter == null) return;
            // Only COMPLETE, NET_ERROR, or NO_DATA with autoLoadOnEmpty set start a load; NONE and
            // LOADING never do.
            if ((mLoadMoreAdapter.getLoadState() == LoadState.COMPLETE)
                    || (mLoadMoreAdapter.getLoadState() == LoadState.NET_ERROR)
                    || (mLoadMoreAdapter.isAutoLoadOnEmpty() &&
                    (mLoadMoreAdapter.getLoadState() == LoadState.NO_DATA))) {
                // The state is set before the listener runs, so a setLoadState that the listener
                // makes synchronously replaces LOADING.
                mLoadMoreAdapter.setLoadState(LoadState.LOADING);
                Function0<Unit> loadMoreListener = mLoadMoreAdapter.getLoadMoreListener();
                if (loadMoreListener != null) {
                    loadMoreListener.invoke();
                }
            }
        }
    }

    private int findMaxPosition(int[] lastVisiblePositions) {
        // A null array counts as position 0.
        if (lastVisiblePositions == null) return 0;
        int maxSize = lastVisiblePositions[0];
        int length = lastVisiblePositions.length;
        for (int i = 1; i < length; i++) {
            if (lastVisiblePositions[i] > maxSize) {
                maxSize = lastVisiblePositions[i];
            }
        }
        return maxSize;
    }


}
