/*
 * Shows a horizontal list of square blur swatches, one per BlurItem, and keeps exactly one of them
 * marked as selected. The constructor works out one cell size from the screen width. Each bind
 * applies that size to the card, sets the selection indicator from the item's flag, and paints the
 * picture with the item's level as its background color. A click on a card clears the flag of the
 * item at the stored selected position, sets the flag on the clicked item, reports the item to the
 * listener and rebinds every row. The stored position must match the item whose flag starts set;
 * otherwise no click ever clears that item's flag.
 */
package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import custom.ui.card.CardLayout;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;

import java.util.List;

public class BlurAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<BlurItem> items;
    /**
     * Index of the item whose flag the next click clears. It starts at 0 until setSelectedPosition
     * changes it.
     */
    private int selectedPosition;
    /**
     * Width and height in pixels of every card, fixed when the adapter is built.
     */
    private final int itemSize;
    private OnItemClickListener listener;

    class BlurViewHolder extends RecyclerView.ViewHolder {
        CardLayout cardView;
        ImageView selectView;
        ImageView pictureView;
        ImageView subscribeIcon;
        TextView descriptionView;

        public BlurViewHolder(View view) {
            super(view);
            cardView = (CardLayout) view.findViewById(R.id.cardView);
            selectView = (ImageView) view.findViewById(com.camera.menu.R.id.iv_icon_select_view);
            pictureView = (ImageView) view.findViewById(R.id.iv_picture);
            subscribeIcon = (ImageView) view.findViewById(R.id.iv_subscribe);
            descriptionView = (TextView) view.findViewById(com.fennomex.camera.account.R.id.tv_description);
            // The item layout has a description and a subscribe icon, and this adapter never shows
            // either, so each holder hides both once.
            descriptionView.setVisibility(View.GONE);
            subscribeIcon.setVisibility(View.GONE);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BlurItem state);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return createItemHolder(group, viewType);
    }

    public BlurViewHolder createItemHolder(ViewGroup group, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_menu_blur, group, false);
        return new BlurViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        bindItemHolder((BlurViewHolder) viewHolder, index);
    }

    public void bindItemHolder(BlurViewHolder viewHolder, final int position) {
        BlurItem item = items.get(position);

        // The cast only holds while the card is the root of item_menu_blur, because only direct
        // children of the RecyclerView carry RecyclerView.LayoutParams.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) viewHolder.cardView.getLayoutParams();
        params.width = itemSize;
        params.height = itemSize;
        viewHolder.cardView.setLayoutParams(params);
        viewHolder.selectView.setSelected(item.isSelected());
        // The level is used directly as an ARGB color int.
        viewHolder.pictureView.setBackgroundColor(item.getLevel());
        // The lambda keeps the position from bind time, and onItemClicked compares that value with
        // selectedPosition.
        viewHolder.cardView.setOnClickListener(v -> onItemClicked(position, item, v));
    }

    private void onItemClicked(int position, BlurItem blurState, View view) {
        // A tap on the item that is already selected does nothing, and the listener is not called.
        if (selectedPosition == position) {
            return;
        }
        BlurItem lastState = items.get(selectedPosition);
        lastState.setSelected(false);
        blurState.setSelected(true);

        if (listener != null) {
            listener.onItemClick(blurState);
        }

        selectedPosition = position;
        // Every row is rebound, so both the old indicator and the new one redraw.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.isEmpty() ? 0 : items.size();
    }

    /**
     * Example: on a screen 1080 pixels wide at density 3, 40dp is 120 pixels, so each card is
     * (1080 - 120) / 6 = 160 pixels square.
     */
    public BlurAdapter(Context context, List<BlurItem> items) {
        this.context = context;
        this.items = items;
        // six items share the screen width minus 40dp of padding
        this.itemSize = (int) ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(this.context, 40.0f)) / 6.0f);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
