/*
 * Status list for the expanded menu group, with one row per item of the group given to setGroup.
 * Each row shows the item's getUrl() text and highlights the group's current index. Clicking a row
 * calls setMode on the group with that row's position. When ImageUtils.isTallScreen reports true
 * at construction, the row at position 1 is collapsed to zero size and the other rows get a fixed
 * 40 dp height.
 */
package com.abc.camera.view.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.lite.R;

import java.util.List;

import com.fennomex.camera.base.DensityUtils;
import renmera.ImageUtils;
import renmera.ItemInfo;
import renmera.MenuController;

public class FunctionStatusAdapter extends RecyclerView.Adapter {
    private List<ItemInfo> items;
    private Context context;
    private MenuController currentGroup;
    private boolean compact;
    private Boolean shouldHideItems;

    public FunctionStatusAdapter(Context ctx) {
        this.context = ctx;
        // Checked once, so a later change in screen size does not change the layout rule.
        shouldHideItems = ImageUtils.isTallScreen(ctx);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.camera_top_function_status_item, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StatusViewHolder) {
            StatusViewHolder statusViewHolder = (StatusViewHolder) holder;
            // Binds from currentGroup, which setGroup assigns together with items, so the row
            // count and the data come from the same group.
            statusViewHolder.bind(currentGroup, position);
        }
    }


    @Override
    public int getItemCount() {
        // Zero before setGroup, so no row is bound with a null group.
        return items == null ? 0 : items.size();
    }

    public void setGroup(MenuController group) {
        currentGroup = group;
        items = group.getItems();
        // A full rebind, so every row reads the highlight state again.
        notifyDataSetChanged();
    }

    public void setCompact(boolean dark) {
        this.compact = dark;
    }

    public class StatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameText;
        private View statusLayout;
        private MenuController group;
        private View rootView;
        private int position;

        public StatusViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            statusLayout = itemView.findViewById(R.id.ll_status_layout);
            nameText = itemView.findViewById(R.id.tv_status_name);
            statusLayout.setOnClickListener(this);

        }


        public void bind(MenuController controller, int position) {

            this.group = controller;
            this.position = position;
            nameText.setText(controller.getItems().get(this.position).getUrl());
            // The current item gets a filled background and white text. Other rows are
            // transparent, with dark text when the group isShown and white text otherwise.
            if (controller.getCount() == position) {
                nameText.setBackgroundResource( R.drawable.camera_top_menu_state_bg);
                nameText.setTextColor(Color.WHITE);
            } else {
                nameText.setBackgroundColor(Color.TRANSPARENT);
                if (controller.isShown()) {
                    nameText.setTextColor(nameText.getContext().getResources().getColor(com.camera.menu.R.color.credit_black_80));
                } else {
                    nameText.setTextColor(Color.WHITE);
                }
            }
            if (shouldHideItems) {
                applyCompactLayout(this.position);
            }

        }

        /**
         * Both branches reset size and visibility, because a recycled row can move between
         * position 1 and other positions.
         */
        private void applyCompactLayout(int position) {

            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            if (position == 1) {
                rootView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            } else {
                rootView.setVisibility(View.VISIBLE);
                // Other rows get a fixed 40 dp height and wrap their width.
                layoutParams.height = DensityUtils.dpToPx(CameraApp.getGlobalContext(), 40);
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            }
            rootView.setLayoutParams(layoutParams);
        }

        @Override
        public void onClick(View v) {
            // Uses the position stored at the last bind, so the click selects the item shown in
            // this row.
            if (this.group != null) {
                group.setMode(position);
            }

        }
    }
}
