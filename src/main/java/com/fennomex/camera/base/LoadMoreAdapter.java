/*
 * Adds a loading-footer row after the items of BaseRecyclerAdapter. getItemCount reports one more
 * than the item list, and the last position gets view type Integer.MAX_VALUE. createHolder and
 * bindHolder send that type to a LoadingFooterViewHolder that shows loadState. Attaching to a
 * RecyclerView also registers a LoadMoreScrollListener, which sets loadState to LOADING and calls
 * loadMoreListener near the end of the list; the footer's retry message calls retryListener.
 * setLoadState refreshes only the footer row.
 */
package com.fennomex.camera.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public abstract class LoadMoreAdapter<T> extends BaseRecyclerAdapter<T> {
    /**
     * The NONE state hides both the progress bar and the message, so the footer row starts out
     * empty.
     */
    private LoadState loadState = LoadState.NONE;
    private boolean autoLoadOnEmpty;
    private boolean initiallyHadData;
    private Function0<Unit> loadMoreListener;
    private Function0<Unit> retryListener;

    public LoadMoreAdapter() {
        initiallyHadData = !(getItems().isEmpty());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public final LoadState getLoadState() {
        return loadState;
    }

    public final void setLoadState(LoadState value) {
        Intrinsics.checkNotNullParameter(value, "value");
        // Setting the same state again does nothing. Otherwise only the last position is
        // refreshed, which is the footer: with 20 items, position 20.
        if (loadState != value) {
            loadState = value;
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public final boolean hadInitialData() {
        return this.initiallyHadData;
    }

    public final void setLoadMoreListener(Function0<Unit> loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public final Function0<Unit> getLoadMoreListener() {
        return this.loadMoreListener;
    }

    public final void setRetryListener(Function0<Unit> retryListener) {
        this.retryListener = retryListener;
    }

    public final Function0<Unit> getRetryListener() {
        return this.retryListener;
    }

    public final void setAutoLoadOnEmpty(boolean autoLoadOnEmpty) {
        this.autoLoadOnEmpty = autoLoadOnEmpty;
    }

    public final boolean isAutoLoadOnEmpty() {
        return this.autoLoadOnEmpty;
    }

    public void replaceData(List<? extends T> data, boolean animated) {
        Intrinsics.checkNotNullParameter(data, "data");
        // footerPos is the old item count, read before the list changes. With animation on, the
        // rows both lists share are marked changed and the rest inserted or removed before the
        // footer: 10 old and 15 new items change rows 0 to 9 and insert rows 10 to 14.
        int footerPos = getItemCount() - 1;
        getItems().clear();
        getItems().addAll(data);
        if (!animated) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeChanged(0, Math.min(footerPos, data.size()));
            if (data.size() > footerPos) {
                notifyItemRangeInserted(footerPos, data.size() - footerPos);
            } else if (data.size() < footerPos) {
                notifyItemRangeRemoved(data.size(), footerPos - data.size());
            }
        }
    }


    // one extra row at the end for the loading footer
    @Override
    public int getItemCount() {
        // The footer is always counted, so an empty list still reports 1.
        return super.getItemCount() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // Every item row gets type 1, which is the viewType that subclass onCreateItemHolder calls
        // receive. With 3 items, positions 0 to 2 get type 1 and position 3 gets
        // Integer.MAX_VALUE.
        return position == getItemCount() - 1 ? Integer.MAX_VALUE : 1;
    }


    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        if (viewType != Integer.MAX_VALUE) {
            return super.createHolder(parent, viewType);
        } else {
            Context context = parent.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "parent.context");
            View view = this.getInflater(context).inflate(R.layout.loading_footer, parent, false);

            // While the adapter is not attached, there is no layout manager and the footer keeps
            // its inflated layout params.
            RecyclerView recyclerView = getRecyclerView();
            RecyclerView.LayoutManager layoutManager = recyclerView == null ? null : recyclerView.getLayoutManager();
            // the footer spans the full width in grid layouts
            if (layoutManager instanceof StaggeredGridLayoutManager || layoutManager instanceof GridLayoutManager) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                view.setLayoutParams(layoutParams);
            }
            Intrinsics.checkNotNullExpressionValue(view, "view");
            return new LoadingFooterViewHolder(view, this);
        }
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The footer skips the base bindHolder, so it gets no item click or long-click handlers.
        if (holder instanceof LoadingFooterViewHolder) {
            ((LoadingFooterViewHolder) holder).bind(loadState);
        } else {
            super.bindHolder(holder, position);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onAttachedToRecyclerView(recyclerView);
        // The listener holds the adapter only weakly, so registering it does not keep the adapter
        // alive.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
    }
}
