/*
 * Shows a list of EditParams entries and keeps no selection of its own. Each entry's visible flag
 * is the selection: clearSelection and selectById write it here, the holders write it on tap, and
 * rows read it back when they bind. The list is kept by reference, so flag changes reach everyone
 * holding the same list, and each change here is followed by a full redraw.
 */
package com.app.camera.lite.business.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.business.R;

import java.util.List;

import renmera.EditParams;
import renmera.IndexItemListener;
import renmera.PayAdvanceListener;

public class OperationItemAdapter extends RecyclerView.Adapter<OperationItemViewHolder> {

    private List<EditParams> items;
    private IndexItemListener listener = null;
    private PayAdvanceListener payListener = null;

    public OperationItemAdapter(List<EditParams> items, IndexItemListener listener, PayAdvanceListener payListener) {
        this.items = items;
        this.listener = listener;
        this.payListener = payListener;
    }

    /**
     * Nothing is cleared or redrawn when the list is null or empty.
     */
    public void clearSelection() {
        if (items != null && items.size() > 0) {
            for (EditParams item : items) {
                if (item != null && item.visible) {
                    item.visible = false;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Marks every entry of the given type visible, clears the rest, and returns the index of the
     * last match; for example, a type at index 3 returns 3. When nothing matches, every entry is
     * cleared and the result is 0, the same value as a match at the first row.
     */
    public int selectById(int type) {
        int position = 0;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                EditParams item = items.get(i);
                if (item != null) {
                    if (item.type == type) {
                        item.visible = true;
                        position = i;
                    } else {
                        item.visible = false;
                    }
                }
            }
            notifyDataSetChanged();
        }
        return position;
    }

    @Override
    public OperationItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operation_ui_filter_view, parent, false);
        OperationItemViewHolder holder = new OperationItemViewHolder(itemView, listener, payListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(OperationItemViewHolder holder, int position) {
        // The position is stored in the holder and handed to the listeners on tap.
        holder.bind(position, items.get(position));
    }

    @Override
    public void onViewRecycled(OperationItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.recycle();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
