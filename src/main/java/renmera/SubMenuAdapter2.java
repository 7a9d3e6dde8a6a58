/*
 * Adapter for the horizontal sub-menu: it holds OperationPanel items, uses one fixed layout for
 * each item, and sizes each item to 1/5.5 of the screen width. Holders show the node's label and
 * one of two icons depending on isSelectable, and pass taps to the menu listener with the tapped
 * panel. setSelectedItem moves setVisible from the old panel to the new one and rebinds every row.
 * addItem and clearItems do not notify, so callers must call notifyDataSetChanged after changing
 * the list.
 */
package renmera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SubMenuAdapter2 extends RecyclerView.Adapter {

    private OperationPanel selectedItem;
    private List<OperationPanel> items = new ArrayList<OperationPanel>();
    private int itemWidth;
    private SubMenuSelectListener menuListener;

    public SubMenuAdapter2() {
        // Sized so about five and a half items fit across; a 1080 pixel screen gives 196.
        itemWidth = (int) (ScreenUtils.getScreenWidth(CameraApp.getGlobalContext()) / 5.5);
    }

    public void addItem(OperationPanel item) {
        items.add(item);
    }

    static class SubMenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView iconView;
        private TextView labelView;
        /**
         * Weak, so a holder does not keep the adapter alive; once the adapter is gone, taps are
         * ignored.
         */
        private WeakReference<SubMenuAdapter2> adapterRef;

        SubMenuHolder(View itemView, SubMenuAdapter2 adapter) {
            super(itemView);
            adapterRef = new WeakReference<SubMenuAdapter2>(adapter);
            iconView = (ImageView) itemView.findViewById(com.camera.menu.R.id.iv_icon_view);
            labelView = (TextView) itemView.findViewById(com.camera.menu.R.id.tv_name_view);
            itemView.setOnClickListener(this);
        }

        void bind(OperationPanel item, int pos) {
            labelView.setText(item.getNode().count);
            // Selectable items get the selected label state and the node's endPosition image;
            // others get the startPosition image.
            if (item.isSelectable()) {
                labelView.setSelected(true);
                iconView.setImageResource(item.getNode().endPosition);
            } else {
                labelView.setSelected(false);
                iconView.setImageResource(item.getNode().startPosition);
            }
            // The panel is the view's plain tag, which onClick reads back; the position goes under
            // a separate key.
            itemView.setTag(item);
            itemView.setTag(com.camera.menu.R.id.view_tag, pos);
        }

        @Override
        public void onClick(View view) {
            SubMenuAdapter2 adapter = adapterRef.get();
            if (adapter == null) return;
            OperationPanel info = (OperationPanel) view.getTag();
            if (adapter.menuListener != null) {
                adapter.menuListener.onSubMenuSelect(info);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SubMenuHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        return createHolder(parent, position);
    }

    public SubMenuHolder createHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_operation_ui_menu_publish_edit_adjust, parent, false);
        // Inflating with the parent but without attaching yields RecyclerView layout params, whose
        // width is then replaced by itemWidth.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        lp.width = itemWidth;
        itemView.setLayoutParams(lp);
        return new SubMenuHolder(itemView, this);
    }

    public void bindHolder(SubMenuHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setMenuListener(SubMenuSelectListener menuListener) {
        this.menuListener = menuListener;
    }

    /**
     * Makes the previous panel invisible and the new one visible; null only clears the selection.
     * Every row is rebound afterwards.
     */
    public void setSelectedItem(OperationPanel item) {
        if (selectedItem != null) {
            selectedItem.setVisible(false);
        }
        selectedItem = item;
        if (selectedItem != null) {
            selectedItem.setVisible(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter.
     */
    public void clearItems() {
        items.clear();
    }

}
