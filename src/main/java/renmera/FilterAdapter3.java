/*
 * Recycler adapter for Filter items that inflates filter_list_item rows into FilterViewHolder3 and
 * gives each bound row the shared three-argument listener. selectFilter and deselectFilter write a
 * filter's collectState and call notifyItemChanged, so the row rebinds and its collect icon shows
 * the new state.
 */
package renmera;

import android.view.View;
import android.view.ViewGroup;

import com.camera.lite.business.filter.Filter;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class FilterAdapter3 extends BaseRecyclerAdapter<Filter> {

    /**
     * The holder invokes this with (whether to collect, the filter, its position), and a null
     * value means clicks are ignored. Each row keeps the listener it had when it was bound, so set
     * this before rows bind.
     */
    private Function3<? super Boolean, ? super Filter, ? super Integer, Unit> listener;

    public final void setListener(Function3<? super Boolean, ? super Filter, ? super Integer, Unit> value) {
        listener = value;
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.BaseViewHolder viewHolder, int position) {
        Filter f = getItem(position);
        if (f == null) {
          return;
        }
        FilterViewHolder3 holder;
        // A holder of any other type is skipped without error.
        if (viewHolder instanceof FilterViewHolder3) {
            holder = (FilterViewHolder3) viewHolder;
        } else {
            holder = null;
        }
        if (holder != null) {
            holder.bind(f, position, listener);
        }
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_list_item, parent, false); return new FilterViewHolder3(view);
    }

    public final void selectFilter(int position, boolean isSelectSample) {
        Filter filter = getItem(position);
        if (filter == null) {
            return;
        }
        // A value of 1 marks the filter as collected and 0 as not; for example, selectFilter(2,
        // true) sets collectState to 1 and redraws row 2.
        filter.collectState = isSelectSample ? 1 : 0;
        notifyItemChanged(position);
    }

    public final void deselectFilter(int position, boolean value) {
        Filter filter = getItem(position);

        if (filter == null) {
            return;
        }
        // The flag is inverted here: deselectFilter(p, true) writes 0 and deselectFilter(p, false)
        // writes 1.
        filter.collectState = !value ? 1 : 0;
        notifyItemChanged(position);
    }
}
