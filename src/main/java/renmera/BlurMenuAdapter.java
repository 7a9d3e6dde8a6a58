/*
 * Turns a list of EffectItem blur choices into square cards and tracks the chosen one through each
 * item's enabled flag. Both selectPosition and a card tap clear the item at selectedPosition
 * before enabling the new one. A list that starts with only index 0 enabled, as BlurOperationPanel
 * builds it, therefore keeps a single enabled item. Binding reads that flag into the select icon,
 * and a tap also forwards the item to the OnMenuBlurClickListener and rebinds every row.
 */
package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import java.util.List;

public class BlurMenuAdapter extends RecyclerView.Adapter {
    private int selectedPosition;
    private OnMenuBlurClickListener listener;
    private Context context;
    private List<EffectItem> items;
    private final int itemSize;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BlurMenuHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public BlurMenuAdapter(Context context, List<EffectItem> items) {
        this.context = context;
        this.items = items;
        // The card size is a quarter of the screen width after 52dp is taken off. For example, on
        // a 1080px-wide screen where dpToPx gives 156px, the size is (1080 - 156) / 4 = 231px.
        this.itemSize = (int) ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(this.context, 52f)) / 4f);

    }

    /**
     * Only the index moves and no enabled flag changes, so the next selectPosition or tap clears
     * whichever item this points at.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void selectPosition(int selectIndex) {
        // Out-of-range indexes, including -1, are ignored. No notifyDataSetChanged is issued here,
        // so rows that are already bound keep their old look until they are bound again.
        if (selectIndex >= 0 && selectIndex < items.size()) {
            //清空
            items.get(selectedPosition).setEnabled(false);
            items.get(selectIndex).setEnabled(true);
            selectedPosition = selectIndex;
        }
    }


    public void setOnMenuBlurClickListener(OnMenuBlurClickListener listener) {
        this.listener = listener;
    }


    public BlurMenuHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_menu_blur, parent, false);
        return new BlurMenuHolder(itemView);
    }

    public void bindHolder(BlurMenuHolder holder, int position) {
        EffectItem item = items.get(position);
        // change item width
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.cardView.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams.height = itemSize;
        holder.cardView.setLayoutParams(layoutParams);

        holder.descriptionView.setText(item.getLabel());
        if (AdEligibility.INSTANCE.canShowAds() ) {
            holder.subscribeIcon.setImageResource(com.camera.menu.R.drawable.icon_vip);
        } else {
            holder.subscribeIcon.setImageResource(com.camera.menu.R.drawable.icon_try);
        }
        // The badge shows only for items marked visible, which BlurOperationPanel does for its
        // circle and line entries, and only while promotions are off.
        holder.subscribeIcon.setVisibility((item.isVisible() && !PromotionFlags.Companion.isPromotionEnabled()) ? View.VISIBLE : View.GONE);
        if (position == 0) {
            holder.selectIcon.setBackgroundResource(com.camera.menu.R.drawable.cutout_res_round_selected_bg);
        } else {
            holder.selectIcon.setBackgroundResource(com.camera.menu.R.drawable.cutout_res_edit_selected_bg);
        }
        holder.selectIcon.setSelected(item.isEnabled());
        // The item's index holds a drawable resource id, as set by
        // BlurOperationPanel.buildBlurItems.
        holder.pictureView.setImageResource(item.getIndex());
        holder.cardView.setOnClickListener(v -> onItemClick(item, position, v));
    }

    private void onItemClick(EffectItem item, int position, View view) {
        // The old item is cleared before the clicked one is set, so only one stays enabled.
        // Tapping the same card clears it and re-enables it, so it stays selected and the listener
        // still fires. The position captured at bind time becomes selectedPosition, and
        // notifyDataSetChanged redraws every select icon.
        items.get(selectedPosition).setEnabled(false);
        item.setEnabled(true);
        if (listener != null) {
            listener.onMenuBlurClick(item);
        }
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.isEmpty() ? 0 : items.size();
    }

    static class BlurMenuHolder extends RecyclerView.ViewHolder {
        RelativeLayout cardView;
        ImageView selectIcon;
        ImageView pictureView;
        ImageView subscribeIcon;
        TextView descriptionView;

        public BlurMenuHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            selectIcon = itemView.findViewById(com.camera.menu.R.id.iv_icon_select_view);
            pictureView = itemView.findViewById(R.id.iv_picture);
            subscribeIcon = itemView.findViewById(R.id.iv_subscribe);
            descriptionView = itemView.findViewById(com.fennomex.camera.account.R.id.tv_description);
        }
    }

    public interface OnMenuBlurClickListener {
        void onMenuBlurClick(EffectItem item);
    }
}
