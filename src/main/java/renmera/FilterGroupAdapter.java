/*
 * Recycler adapter for FilterGroup items that inflates category_list_item rows into
 * FilterGroupViewHolder and, on bind, gives each holder its group plus the shared click listener.
 * Null items and holders of another type are skipped.
 */
package renmera;

import android.view.View;
import android.view.ViewGroup;

import com.camera.lite.business.filter.FilterGroup;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FilterGroupAdapter extends BaseRecyclerAdapter<FilterGroup> {

    /**
     * Receives the id of the clicked group, and row clicks do nothing when this is null. Each row
     * uses the value that was set when it was bound.
     */
    private Function1<? super Integer, Unit> listener;

    public final void setListener(Function1<? super Integer, Unit> value) {
        listener = value;
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.BaseViewHolder viewHolder, int position) {
        FilterGroup group = getItem(position);
        if (group == null) {
            return;
        }
        FilterGroupViewHolder holder;
        if (viewHolder instanceof FilterGroupViewHolder) {
            holder = (FilterGroupViewHolder) viewHolder;
        } else {
            holder = null;
        }
        if (holder != null) {
            holder.bind(group, listener);
        }
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_item, parent, false); return new FilterGroupViewHolder(view);
    }
}
