/*
 * Binds OperationItem tiles, highlights the one selected item and forwards tile clicks to a
 * listener. The adapter holds the current selection and passes it to each MaterialViewHolder when
 * binding. The holder decides its own highlight by comparing ids, loads the thumbnail with Glide
 * and reports clicks with the position and item it was bound with.
 */
package com.abc.camera.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraUtils;

import java.util.List;
import java.util.Objects;

import renmera.OperationItem;

public class MaterialItemAdapter extends BaseRecyclerAdapter<OperationItem> {
    private final MaterialListLayout.OnMaterialItemClickListener itemClickListener;

    private OperationItem selectedItem = null;

    public MaterialItemAdapter(MaterialListLayout.OnMaterialItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = getInflater(parent.getContext()).inflate(R.layout.item_material_layout, parent, false);
        int screenWidth = (int) CameraUtils.getScreenWidth(view.getContext());
        // Each tile is a fixed fraction of the screen width; for example, a 1080 px screen gives
        // 240 px tiles, so four and a half tiles fit across.
        view.getLayoutParams().width = (int) (screenWidth / 4.5f);
        return new MaterialViewHolder(view, itemClickListener);
    }


    @Override
    public void bindItem(BaseViewHolder holder, int position) {
        OperationItem item = getItem(position);
        if (item == null) {
            return;
        }
        if (holder instanceof MaterialViewHolder) {
            ((MaterialViewHolder) holder).bind(item, selectedItem, position);
        }
    }


    /**
     * Selects and returns the index of the first item whose id matches. With no match, it returns
     * the item count and leaves the selection unchanged. Every item's getId() must be non-null.
     */
    public int selectMaterialById(String attrId) {
        int idx = 0;
        List<OperationItem> items = getItems();
        for (OperationItem item : items) {
            if (item.getId().equals(attrId)) {
                setSelectedItem(item);
                return idx;
            }
            ++idx;
        }
        return idx;
    }


    void setSelectedItem(OperationItem item) {
        this.selectedItem = item;
        // Every row is marked as changed because the previously highlighted row is not tracked
        // separately.
        notifyItemRangeChanged(0, getItems().size(), false);
    }


    private static class MaterialViewHolder extends BaseViewHolder {
        private final FrameLayout flIconContainer;
        private final ImageView ivIcon;
        private final TextView tvTitle;
        private final MaterialListLayout.OnMaterialItemClickListener listener;


        public MaterialViewHolder(View itemView, MaterialListLayout.OnMaterialItemClickListener listener) {
            super(itemView);
            flIconContainer = itemView.findViewById(com.camera.menu.R.id.fl_icon_container);
            ivIcon = itemView.findViewById(com.camera.menu.R.id.iv_icon);
            tvTitle = itemView.findViewById(org.natural.R.id.tv_title);
            this.listener = listener;
        }


        public void bind(OperationItem item, OperationItem selected, int position) {
            // An item counts as selected when its id equals the selected item's id. With
            // nothing selected, no tile is highlighted.
            boolean isSelected = Objects.nonNull(selected) && item.getId().equals(selected.getId());
            // The highlight background is set or reset on every bind, so a recycled view never
            // keeps a stale highlight.
            flIconContainer.setBackgroundResource(isSelected ? (com.camera.menu.R.drawable.rectangle_ff4600_10dp) : (org.natural.R.color.transparent));
            // override makes Glide load the image at a 400x400 target size instead of the
            // ImageView's measured size.
            Glide.with(itemView).load(item.getThumbnailUrl()).override(400, 400).into(ivIcon);
            tvTitle.setText(item.getTitle());
            // position is captured at bind time, so the listener receives that value until the row
            // is bound again.
            flIconContainer.setOnClickListener(v -> {
                onItemClick(position, item, v);
            });
        }


        private void onItemClick(int position, OperationItem item, View v) {
            // A null listener is allowed, and clicks are then ignored.
            if (Objects.nonNull(listener)) {
                listener.materialItemClick(position, item);
            }
        }
    }
}
