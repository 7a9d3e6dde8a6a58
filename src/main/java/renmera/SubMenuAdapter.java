/*
 * Backs the submenu strip of layer types, a fixed list built once in the constructor, with every
 * row given the width the caller passes in. Each ItemInfo carries a string resource in count and a
 * drawable in startPosition, and bind displays those. A tap wraps the row's ItemInfo in a
 * DefaultLayerInfo for the select listener, raises the cutout guide counter, then calls the click
 * listener, which in CutEditMainTab closes the submenu.
 */
package renmera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.menu.R;

import java.util.ArrayList;
import java.util.List;

public class SubMenuAdapter extends RecyclerView.Adapter {
    private List<ItemInfo> items;
    private int itemWidth;
    private SubMenuSelectListener subMenuListener;
    private SubMenuClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SubMenuViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Holds three or four entries. The sticker entry is included only if
     * EditorMenuManager.hasPictures is true at construction time, and later changes to that flag
     * do not alter the list.
     */
    public SubMenuAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
        items = new ArrayList<>();
        ItemInfo info = new ItemInfo(23103);
        info.count = R.string.smart_crop;
        info.startPosition = com.fennomex.camera.lite.R.drawable.icon_layer_cutout;
        items.add(info);

        info = new ItemInfo(23104);
        info.count = com.fennomex.camera.lite.R.string.str_image;
        info.startPosition = com.fennomex.camera.lite.R.drawable.icon_layer_image;
        items.add(info);

        if (EditorMenuManager.hasPictures) {
            info = new ItemInfo(23105);
            info.count = R.string.sticker;
            info.startPosition = com.fennomex.camera.lite.R.drawable.icon_layer_sticker;
            items.add(info);
        }

        info = new ItemInfo(23107);
        info.count = R.string.edit_text;
        info.startPosition = com.fennomex.camera.lite.R.drawable.icon_layer_text;
        items.add(info);
    }

    public void setClickListener(SubMenuClickListener listener) {
        this.clickListener = listener;
    }

    public void setSubMenuListener(SubMenuSelectListener subMenuListener) {
        this.subMenuListener = subMenuListener;
    }

    /**
     * Replaces the inflated width with itemWidth, so every row has the same width whatever the
     * layout file says.
     */
    public SubMenuViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(com.fennomex.camera.lite.R.layout.item_operation_ui_menu_view_v3, parent, false);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.width = itemWidth;
        view.setLayoutParams(params);
        return new SubMenuViewHolder(view);
    }

    public void bindHolder(SubMenuViewHolder holder, int position) {
        holder.bind(this.items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SubMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        ImageView iconView;

        public SubMenuViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name_view);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon_view);
            itemView.setOnClickListener(this);
        }

        public void bind(ItemInfo item) {
            titleView.setText(item.count);
            iconView.setImageResource(item.startPosition);
            itemView.setTag(item);
        }

        @Override
        public void onClick(View v) {
            // setSubMenuListener must have run before any row can be tapped, because the listener
            // is called here without a guard.
            subMenuListener.onSubMenuSelect(new DefaultLayerInfo((ItemInfo) v.getTag()));

            // Raising the counter to 3 reaches the limit in showCutoutGuideIfNeeded, so after any
            // submenu pick the guide stops appearing. Counts already at 3 or more are left as they
            // are.
            int times = SubscribeKeys.Companion.getCutoutGuideTimes(titleView.getContext());
            if (times < 3) {
                SubscribeKeys.Companion.setCutoutGuideTimes(titleView.getContext(), 3);
            }

            if (clickListener != null) {
                clickListener.onClickSubMenu();
            }
        }
    }

    interface SubMenuClickListener {
        void onClickSubMenu();
    }
}
