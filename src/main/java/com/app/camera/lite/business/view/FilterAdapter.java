/*
 * Feeds a RecyclerView of FilterItem rows and keeps one selected Filter that every row compares
 * against when it binds. setItems, resetDefaultFilter and clearSelection change the list or the
 * selection and trigger a full rebind. setSelectedFilter, refresh and a matching indexOfFilterId
 * instead send a payload, so rows take the short bind that redraws only download and selection
 * state. The mode is handed to each holder when it is created.
 */
package com.app.camera.lite.business.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.view.FilterListViewLayout;
import com.camera.lite.business.filter.FilterManager;
import com.fennomex.camera.lite.business.R;

import java.util.List;

import renmera.FilterItem;
import renmera.IndexItemListener;
import renmera.PayAdvanceListener;

public class FilterAdapter extends RecyclerView.Adapter<FilterItemViewHolder> {

    private List<FilterItem> items = null;

    private IndexItemListener listener = null;
    private PayAdvanceListener payListener = null;

    /**
     * Starts at FilterManager's default filter and returns to it on setItems and
     * resetDefaultFilter; null means no row is selected.
     */
    private Filter selectedFilter = FilterManager.INSTANCE.getDefaultFilter();
    private FilterListViewLayout.Mode mode = FilterListViewLayout.Mode.EDIT;

    public FilterAdapter(IndexItemListener listener, PayAdvanceListener payListener) {
        this.listener = listener;
        this.payListener = payListener;
    }

    /**
     * Holders keep the mode given at creation, so a change here only affects holders created
     * afterwards.
     */
    public void setMode(FilterListViewLayout.Mode mode) {
        this.mode = mode;
    }

    @Override
    public FilterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operation_ui_filter_view, parent, false);
        FilterItemViewHolder holder = new FilterItemViewHolder(itemView, listener, payListener, mode);
        return holder;
    }

    @Override
    public void onBindViewHolder(FilterItemViewHolder holder, int position) {
        holder.bind(items.get(position), selectedFilter, null);
    }

    @Override
    public void onBindViewHolder(FilterItemViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind is wanted. Any payload, such as the false sent
        // by setSelectedFilter and refresh, takes the short bind, which leaves name and icon as
        // they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.bind(items.get(position), selectedFilter);
        }
    }

    @Override
    public void onViewRecycled(FilterItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<FilterItem> items) {
        // The selection is reset before the list is swapped, so a selection from the previous list
        // does not carry over.
        this.selectedFilter = FilterManager.INSTANCE.getDefaultFilter();
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedFilter(Filter filter) {
        this.selectedFilter = filter;
        if (this.items != null) {
            notifyItemRangeChanged(0, items.size(), false);
        }
    }

    public void refresh() {
        if (this.items != null) {
            notifyItemRangeChanged(0, items.size(), false);
        }
    }

    void resetDefaultFilter() {
        this.selectedFilter = FilterManager.INSTANCE.getDefaultFilter();
        notifyDataSetChanged();
    }

    /**
     * Returns the position of the first item whose filter id matches and makes that filter the
     * selection. With no match the result is the item count, one past the last row (5 items and no
     * match give 5), and the selection is unchanged. With no list the result is 0.
     */
    public int indexOfFilterId(int id) {
        int position = 0;
        if (items == null) {
            return position;
        }
        for (FilterItem item : items) {
            if (item.filter.id == id) {
                this.setSelectedFilter(item.filter);
                return position;
            }
            position++;
        }
        return position;
    }

    public void clearSelection() {
        // A null selection leaves every row unselected, because updateSelection requires a
        // non-null filter.
        this.selectedFilter = null;
        notifyDataSetChanged();
    }
}
