/*
 * Holds OperationPanel items for a horizontal list, with one selected position and one selected
 * item whose setVisible flag follows the selection. A tap in ItemHolder updates the selection
 * through the adapter's fields, hides the old item, shows the new one, calls the select and
 * center-scroll listeners, and then refreshes the list. setProgress stores a number that only the
 * selected row receives. That row shows the number in place of its icon when it is zero or more
 * and the item reports isSelectable.
 */
package renmera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal menu of OperationPanel rows. It tracks one selected position and item, and only the
 * selected row is given the slider progress to show.
 */
public class MenuAdapter extends RecyclerView.Adapter {
    private List<OperationPanel> items;
    /**
     * Defaults to 0, so the first row takes the progress before anything is tapped.
     */
    private int selectedPosition;
    private ArrayList<View> views = new ArrayList<>();
    /**
     * -1 means no number; any value of zero or more is shown as text on the selected row.
     */
    private int progress = -1;
    private SubMenuSelectListener selectListener;
    private CenterScrollListener scrollListener;
    private OperationPanel selectedItem;

    public MenuAdapter() {
        items = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MenuAdapter.ItemHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void addItem(OperationPanel item) {
        items.add(item);
    }

    public MenuAdapter.ItemHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_operation_ui_menu_view_v2, viewGroup, false);
        return new MenuAdapter.ItemHolder(view, this);
    }

    public void bindHolder(MenuAdapter.ItemHolder viewHolder, int position) {
        OperationPanel item = items.get(position);
        // Only the selected row gets the current progress; other holders may keep an older value,
        // but bind shows it only for items that report isSelectable.
        if (selectedPosition == position) {
            viewHolder.setProgress(progress);
        }
        viewHolder.bind(item, position);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setSelectListener(SubMenuSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Does not reset selectedPosition or notify; the caller refreshes after adding the new items.
     */
    public void clear() {
        items.clear();
        selectedItem = null;
    }

    /**
     * Hides the selected item and returns the position to 0 without choosing a new item.
     */
    public void resetSelection() {
        if (selectedItem != null) {
            selectedItem.setVisible(false);
            selectedItem = null;
        }
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * Keeps an existing selection; otherwise it marks item 0 visible and returns it, or returns
     * null when there are no items.
     */
    public OperationPanel selectDefault() {
        if (items == null || items.size() == 0) {
            return null;
        }

        if (selectedItem != null) {
            return selectedItem;
        }

        selectedPosition = 0;
        selectedItem = items.get(0);
        selectedItem.setVisible(true);

        return selectedItem;
    }

    public void setScrollListener(CenterScrollListener listener) {
        this.scrollListener = listener;
    }

    static class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView nameView;
        private TextView progressView;
        /**
         * Weak, so a holder does not keep the adapter reachable on its own.
         */
        private WeakReference<MenuAdapter> adapterRef;
        private int progress = -1;

        ItemHolder(View itemView, MenuAdapter adapter) {
            super(itemView);
            this.adapterRef = new WeakReference<>(adapter);
            this.iconView = itemView.findViewById(com.camera.menu.R.id.iv_icon_view);
            this.nameView = itemView.findViewById(com.camera.menu.R.id.tv_name_view);
            this.progressView = itemView.findViewById(org.natural.R.id.tv_progress);
            itemView.setOnClickListener(this);
            if (!adapter.views.contains(iconView)) {
                adapter.views.add(iconView);
            }
        }

        void bind(OperationPanel item, int position) {
            // The node's startPosition value is used as the icon resource id.
            iconView.setImageResource(item.getNode().startPosition);
            if (progress >= 0 && item.isSelectable()) {
                iconView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                progressView.setText(String.valueOf(progress));
            } else {
                iconView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            }

            if (item.isSelectable()) {
                // Rows whose item reports isSelectable get a 6 dp elevation and the selected
                // background; other rows get no elevation and the plain background.
                iconView.setElevation(ScreenUtils.dpToPx(iconView.getContext(), 6.0F));
                iconView.setBackgroundResource(R.drawable.shape_adjust_item_selected_bg);
            } else {
                iconView.setElevation(0);
                iconView.setBackgroundResource(R.drawable.shape_adjust_item_bg);
            }
            nameView.setText(item.getNode().count);
            nameView.setSelected(item.isSelectable());
            // The item goes in the default tag and the position under view_tag, and onClick reads
            // both back.
            itemView.setTag(item);
            itemView.setTag(com.camera.menu.R.id.view_tag, position);
        }

        void setProgress(int progress) {
            this.progress = progress;
        }

        @Override
        public void onClick(View v) {
            MenuAdapter adapter = adapterRef.get();
            if (adapter == null) return;

            int position = (int) v.getTag(com.camera.menu.R.id.view_tag);
            // Moving to another row first clears the number, so the new row shows its icon until a
            // fresh progress arrives. For example, tapping row 2 while row 0 shows 43 sets
            // progress to -1, selects 2, hides item 0, shows item 2 and passes it to the listener.
            if (adapter.selectedPosition != position) {
                adapter.setProgress(-1);
                adapter.selectedPosition = position;
            }

            if (adapter.selectedItem != null) {
                adapter.selectedItem.setVisible(false);
            }
            OperationPanel item2 = (OperationPanel) v.getTag();
            // selectedItem changes only while a select listener is set; without one, the old item
            // stays selected but hidden.
            if (adapter.selectListener != null) {
                adapter.selectedItem = item2;
                adapter.selectedItem.setVisible(true);
                adapter.selectListener.onSubMenuSelect(item2);
            }

            if (adapter.scrollListener != null) {
                adapter.scrollListener.scrollToCenter(v);
            }
            // Posted so that the full rebind runs after this click handler returns.
            v.post(adapter::notifyDataSetChanged);
        }
    }

    public interface CenterScrollListener {
        void scrollToCenter(View view);
    }
}
