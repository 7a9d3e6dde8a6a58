/*
 * RecyclerView adapter that shows filter thumbnails and tracks which filter is selected. A full
 * bind sizes each cell and binds it together with the selected filter. Selection changes are
 * pushed as a non-empty payload, so only bindSelection runs on the visible holders. setItems
 * replaces the item list wholesale and also falls back to the default filter.
 */
package renmera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.lite.business.filter.Filter;
import com.camera.lite.business.filter.FilterManager;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {
    private PayAdvanceListener styleListener;
    private IndexItemListener listener;
    private List<FilterItem> items = null;
    /**
     * Handed to each holder when it is created, so setMode only affects holders created
     * afterwards.
     */
    private FilterListView.EditMode mode = FilterListView.EditMode.EDIT;
    private Filter selectedFilter = FilterManager.INSTANCE.getDefaultFilter();

    FilterAdapter(IndexItemListener l, PayAdvanceListener styleListener) {
        listener = l;
        this.styleListener = styleListener;
    }

    public void setMode(FilterListView.EditMode mode) {
        this.mode = mode;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup p, int type) {
        return createItemHolder(p, type);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder vh, int position) {
        bindItem(vh, position);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder vh, int position, @NonNull List<Object> payloads) {
        bindItemWithPayload(vh, position, payloads);
    }

    @Override
    public void onViewRecycled(@NonNull FilterViewHolder holder) {
        recycleItem(holder);
    }

    public FilterViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_operation_ui_publish_camera_gallery_filter, parent, false);
        FilterViewHolder viewHolder = new FilterViewHolder(v, listener, styleListener, mode);

        return viewHolder;
    }

    public void bindItem(FilterViewHolder viewHolder, int position) {
        FilterItem item = items.get(position);
        ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
        // A filter named Original gets a cell 1 dp wide, collapsing it to a sliver. Every other
        // filter gets 64 by 88 dp, converted to pixels for the device density.
        if ("Original".equals(item.filter.name)) {
            params.width = ScreenUtils.dpToPx(viewHolder.itemView.getContext(),1f);
            params.height = ScreenUtils.dpToPx(viewHolder.itemView.getContext(),88f);
        } else {
            params.width = ScreenUtils.dpToPx(viewHolder.itemView.getContext(),64f);
            params.height = ScreenUtils.dpToPx(viewHolder.itemView.getContext(),88f);
        }
        viewHolder.itemView.setLayoutParams(params);
        viewHolder.bind(item, selectedFilter, null);
    }

    public void bindItemWithPayload(FilterViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        // Empty payloads mean a full rebind. Otherwise only the selection state is refreshed,
        // keeping the cell size and content from the last full bind.
        if (payloads.isEmpty()) {
            bindItem(viewHolder, position);
        } else {
            FilterItem item = items.get(position);
            viewHolder.bindSelection(item, selectedFilter);
        }
    }

    public void recycleItem(@NonNull FilterViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        viewHolder.clear();
    }

    @Override
    public int getItemCount() {
        // A null list, as before the first setItems, reports zero items.
        return items == null ? 0 : items.size();
    }

    void setItems(List<FilterItem> items) {
        // Selection falls back to the default filter before the new list is shown, so a selection
        // from the old list is not carried over.
        selectedFilter = FilterManager.INSTANCE.getDefaultFilter();
        this.items = items;
        notifyDataSetChanged();
    }

    void setSelectedFilter(Filter filter) {
        selectedFilter = filter;
        if (items != null) {
            // The false payload sends these rebinds through bindItemWithPayload's selection-only
            // path instead of a full bind.
            notifyItemRangeChanged(0, items.size(), false);
        }
    }

    void refreshItems() {
        if (items != null) {
            notifyItemRangeChanged(0, items.size(), false);
        }
    }

    void resetSelection() {
        selectedFilter = FilterManager.INSTANCE.getDefaultFilter();
        notifyDataSetChanged();
        // The listener hears position 0 with the default filter, whatever position the default
        // filter actually holds in items.
        if (listener != null) {
            listener.onItemSelected(0, selectedFilter);
        }
    }

    /**
     * @param id filter.id
     * @return position
     */
    public int findPositionById(int id) {
        // Returns 0 both when items is null and when the match sits at position 0.
        if (items == null) return 0;
        int i = 0;
        for (FilterItem item : items) {
            if (item.filter.id == id) {
                // A match also becomes the selected filter, which triggers a selection rebind of
                // every item.
                setSelectedFilter(item.filter);
                return i;
            }
            i++;
        }
        // When no id matches, the result is items.size(), one past the last position; for three
        // items that is 3.
        return i;
    }
}
