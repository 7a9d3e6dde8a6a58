/*
 * Shows OperationPanel tabs in a horizontal menu, gives each row a fixed width and hands the
 * shared click listener to every holder it creates. Items are only added or cleared in bulk, each
 * followed by a full refresh. On every bind the hasPendingChange flag is copied onto the item's
 * node as expanded, which EditTabHolder reads for one node index.
 */
package renmera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;

import java.util.ArrayList;
import java.util.List;

public class EditTabAdapter extends RecyclerView.Adapter {
    /**
     * setChanged updates this without a refresh, so nodes only get the new value when their rows
     * are bound again.
     */
    boolean hasPendingChange;
    private OperationBinder listener;
    private List<OperationPanel> items = new ArrayList<>();
    private int itemWidth;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((EditTabHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }


    public EditTabAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setOnTabClickListener(OperationBinder listener) {
        this.listener = listener;
    }

    public void addItems(List<OperationPanel> children) {
        items.addAll(children);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public EditTabHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operation_edit_tab_menu_ui, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            layoutParams.width = itemWidth;
        itemView.setLayoutParams(layoutParams);

        // The holder keeps the listener that is set at creation time. Holders made before
        // setOnTabClickListener, or before it is reset to null, keep that older value.
        return new EditTabHolder(itemView, listener);
    }

    public void setChanged(boolean changed) {
        hasPendingChange = changed;

    }

    public void bindHolder(EditTabHolder holder, int position) {
        OperationPanel item = items.get(position);
        item.getNode().expanded = hasPendingChange;
        holder.bindItem(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
