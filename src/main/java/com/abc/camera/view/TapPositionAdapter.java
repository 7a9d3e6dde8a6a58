/*
 * RecyclerView adapter that shows GrowOldItem entries as square cells with one selected cell and a
 * lock overlay. Callers supply the list with setItems and a click listener. A tap stores the old
 * and new selection, tells the listener and redraws every row. The selected index is shared by
 * binding, tap handling, getSelectedItem and setSelectedItemChecked. That last method and
 * selectAll set the unlocked flag on items, which decides whether the selected cell shows its lock
 * overlay.
 */
package com.abc.camera.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import java.util.List;

public final class TapPositionAdapter extends RecyclerView.Adapter<TapPositionAdapter.TapPositionViewHolder> {

    private List<? extends GrowOldItem> items;

    private OnItemClickListener listener;

    /**
     * Starts at 0, so the first item shows as selected once a list is set. setItems does not reset
     * it, so it can point past the end of a shorter list.
     */
    private int selectedPosition;

    /**
     * Meaningful only inside the click handler, where it holds the selection from before the tap.
     */
    private int previousPosition;

    // four items per row, with 52dp of horizontal spacing in total
    private float itemWidth =
            (ScreenUtils.getScreenWidth(CameraApp.Companion.getContext())
                    - ScreenUtils.dp2px(CameraApp.Companion.getContext(), 52f)) / 4;

    public final void setItems(List<? extends GrowOldItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public final void setSelectedPosition(int position) {
        if (position >= 0 && position < getItemCount()) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public final GrowOldItem getSelectedItem() {
        // Returns null when there is no list or when a shorter list has left the stored index out
        // of range.
        return items == null || selectedPosition >= items.size() ? null : items.get(selectedPosition);
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public TapPositionViewHolder onCreateViewHolder(ViewGroup v, int p1) {
        View itemView = LayoutInflater.from(v.getContext())
                .inflate(R.layout.item_tap_position_view, v, false);
        // The cast drops any fraction. For example, a 1080px-wide screen at density 3 gives (1080
        // - 156) / 4 = 231 px per side.
        return new TapPositionViewHolder(itemView, (int) itemWidth);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(TapPositionViewHolder holder, int position) {
        GrowOldItem dataBean = items == null ? null : items.get(position);
        if (dataBean == null) {
            return;
        }
        holder.bind(dataBean, selectedPosition == position);
        // The lambda captures the position at bind time. It stays correct because every tap calls
        // notifyDataSetChanged, which rebinds all rows.
        holder.getContainerView().setOnClickListener(view -> {
            // 选中的是哪个位置
            previousPosition = selectedPosition;
            selectedPosition = position;
            if (listener != null) {
                // The flag is true when the tapped cell was already selected. With selection at 2,
                // tapping 2 passes true and tapping 3 passes false.
                listener.onClickItem(dataBean, previousPosition == selectedPosition, selectedPosition);
            }
            notifyDataSetChanged();
        });
    }

    public final void setSelectedItemChecked(boolean checked) {
        // Rejects a stored index left out of range by a new or empty list.
        if (selectedPosition < 0 || selectedPosition >= getItemCount()) {
            return;
        }
        GrowOldItem item = items == null ? null : items.get(selectedPosition);
        if (item == null) {
            return;
        }
        item.setUnlocked(checked);
        // Only this row is rebound, so its lock overlay updates to match the new flag.
        notifyItemChanged(selectedPosition);
    }

    public final void selectAll() {
        if (items != null) {
            for (GrowOldItem it : items) {
                it.setUnlocked(true);
            }
        }
        notifyDataSetChanged();
    }

    public static final class TapPositionViewHolder extends RecyclerView.ViewHolder {
        private final View containerView;
        private final ImageView imageView;
        private final View selectIcon;
        private final TextView nameText;
        private final View lockView;

        public TapPositionViewHolder(View view, int size) {
            super(view);
            containerView = view.findViewById(com.camera.menu.R.id.rl_container);
            imageView = (ImageView) view.findViewById(R.id.iv_pic);
            selectIcon = view.findViewById(R.id.iv_select);
            nameText = (TextView) view.findViewById(org.natural.R.id.tv_name);
            lockView = view.findViewById(com.camera.menu.R.id.ll_unlock);
            // The layout is inflated with its parent, so layout params exist here. Width and
            // height both use the same value to make square cells.
            view.getLayoutParams().width = size;
            view.getLayoutParams().height = size;
        }

        public final View getContainerView() {
            return containerView;
        }

        public final void bind(GrowOldItem bean, boolean selected) {
            selectIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
            nameText.setText(bean.getName());
            imageView.setImageResource(bean.getIconRes());
            // The lock overlay appears only on the selected cell, and only while its item is still
            // locked.
            if (selected && !bean.isUnlocked()) {
                lockView.setVisibility(View.VISIBLE);
            } else {
                lockView.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemClickListener {

        void onClickItem(GrowOldItem dataBean, boolean checked, int position);
    }
}
