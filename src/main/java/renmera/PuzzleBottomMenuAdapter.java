/*
 * Builds the fixed bottom menu of the puzzle editor: six entries, plus a replace entry unless
 * bgSize is 1. Each item is a 5.8th of the screen width, so about five and a half items fit
 * across. Binding sets the icon and localized title and wires clicks to report the title string.
 * While setItemsEnabled(false) is in effect, it disables and dims the warp_twirl, mirror, flip and
 * replace entries.
 */
package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.puzzle.R;

import java.util.ArrayList;
import java.util.List;

public class PuzzleBottomMenuAdapter extends RecyclerView.Adapter {


    /**
     * Starts true and applies only to the four entries checked in bindHolder.
     */
    private Boolean enabled = true;
    private int itemWidth;
    private List<BottomMenuItem> items = new ArrayList<>();
    private Context context;
    private OnBottomMenuClickListener listener;

    public void setListener(OnBottomMenuClickListener l) {
        listener = l;
    }

    public PuzzleBottomMenuAdapter(Context c, int bgSize) {
        this.context = c;
        items.add(new BottomMenuItem(R.string.layout, R.drawable.puzzle_icon_layout));
        items.add(new BottomMenuItem(R.string.background, R.drawable.puzzle_icon_backround));
        items.add(new BottomMenuItem(R.string.warp_twirl, R.drawable.puzzle_icon_rotate));
        items.add(new BottomMenuItem(R.string.mirror, R.drawable.puzzle_icon_mirror));
        items.add(new BottomMenuItem(R.string.flip, R.drawable.puzzle_icon_flip));
        items.add(new BottomMenuItem(R.string.border, R.drawable.puzzle_icon_border_new));
        // With bgSize 1 there are six items; any other value, including 0, gives seven.
        if (bgSize != 1) {
            items.add(new BottomMenuItem(R.string.replace, R.drawable.puzzle_icon_replace));
        }
        // For example, a 1080 px wide screen gives 1080 / 5.8 = 186.2, truncated to 186 px.
        itemWidth = (int) (ScreenUtils.getScreenWidth(c) / 5.8);
    }

    public BottomMenuViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle_bottom_edit, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        itemView.setLayoutParams(layoutParams);
        return new BottomMenuViewHolder(itemView);
    }

    public void bindHolder(BottomMenuViewHolder holder, int position) {
        BottomMenuItem item = items.get(position);
        int iconRes = item.getIconRes();
        holder.icon.setImageResource(iconRes);
        int titleRes = item.getTitleRes();
        String title = context.getResources().getString(titleRes);
        holder.title.setText(title);

        // Click handling is set only if a listener exists at bind time. setListener must come
        // before binding, or rows already bound need a rebind.
        if (this.listener != null) {
            // The listener gets the localized title, not the resource ID, so callers must compare
            // it against the same resource string.
            holder.itemView.setOnClickListener(view -> notifyItemClick(title, view));
        }

        // Entries affected by the flag show at half opacity while disabled.
        float alpha = enabled ? 1f : 0.5f;
        if (titleRes == R.string.warp_twirl || titleRes == R.string.mirror ||
                titleRes == R.string.flip || titleRes == R.string.replace) {
            holder.itemView.setEnabled(enabled);
            holder.itemView.setAlpha(alpha);
        } else {
            // Other entries are always reset to enabled and opaque, because holders are reused
            // across positions.
            holder.itemView.setEnabled(true);
            holder.itemView.setAlpha(1f);
        }
    }

    private void notifyItemClick(String title, View v) {
        listener.onItemClick(title);
    }

    public static class BottomMenuViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView icon;

        public BottomMenuViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_name);
            icon = itemView.findViewById(R.id.iv_icon);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItemsEnabled(boolean enabled) {
        // Rebinds every row so the new flag reaches rows already on screen.
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BottomMenuViewHolder) holder, position);
    }

    public interface OnBottomMenuClickListener {
        void onItemClick(String title);
    }

    class BottomMenuItem {

        private int titleRes;
        private int iconRes;

        public BottomMenuItem(int titleRes, int iconRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        public int getIconRes() {
            return this.iconRes;
        }

        public int getTitleRes() {
            return this.titleRes;
        }
    }
}
