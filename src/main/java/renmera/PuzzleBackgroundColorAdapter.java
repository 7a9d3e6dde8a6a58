/*
 * Shows a row of background color swatches read from a string array and tracks one selected index.
 * bindHolder draws each swatch, its selection or gray border, and its margins. A click reports the
 * parsed color and index to the listener, then marks that index selected. The context used for
 * margins is captured in createHolder, so binding relies on a holder having been created first, as
 * RecyclerView does.
 */
package renmera;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import c.x.r.rarl;

import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.puzzle.R;

public class PuzzleBackgroundColorAdapter extends RecyclerView.Adapter {

    /**
     * -1 means nothing is selected, so no swatch gets the selected border.
     */
    private int selectedIndex = -1;
    private Context context;
    private String[] colors;
    private OnColorSelectListener listener;

    public void setListener(OnColorSelectListener l) {
        listener = l;
    }

    public PuzzleBackgroundColorAdapter(Context context) {
        // The context is used only to read the color strings; it is not stored here.
        this.colors = context.getResources().getStringArray(R.array.puzzle_back_colors);
    }

    public ColorViewHolder createHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_puzzle_background_color, parent, false);
        return new ColorViewHolder(itemView);
    }

    public void setSelectedIndex(int i) {
        selectedIndex = i;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void bindHolder(ColorViewHolder holder, int position) {
        // Each entry must be in a format Color.parseColor accepts, or binding throws
        // IllegalArgumentException.
        int color = Color.parseColor(colors[position]);
        holder.colorView.setBackgroundColor(color);
        holder.itemView.setOnClickListener(view -> notifySelected(color, position, view));

        if (selectedIndex == position) {
            holder.selectedBorder.setBackgroundResource(R.drawable.common_bac_selected_border);
            holder.selectedBorder.setVisibility(View.VISIBLE);
        } else {
            holder.selectedBorder.setVisibility(View.GONE);
        }

        // An unselected white swatch gets a gray border so it stays visible. For example, white at
        // position 2 with selection 0 shows the gray border, while white at position 0 shows the
        // selected border.
        if (color == Color.parseColor("#FFFFFFFF") && selectedIndex != position) {
            holder.selectedBorder.setBackgroundResource(R.drawable.common_bac_gray_border);
            holder.selectedBorder.setVisibility(View.VISIBLE);
        }

        // The first item gets a 16 dp leading margin; every other item gets 4 dp on each side.
        if (position == 0) {
            setItemMargins(holder, 16, 4);
        } else {
            setItemMargins(holder, 4, 4);
        }

    }

    private void notifySelected(int color, int index, View view) {
        // The selection changes only when a listener is set; without one, clicks leave the
        // highlight unchanged.
        if (listener != null) {
            listener.onItemClick(color, index);
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    private void setItemMargins(ColorViewHolder holder, float start, float end) {
        // The cast succeeds only if the swatch's layout params are RecyclerView.LayoutParams;
        // otherwise binding throws ClassCastException.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.colorSwatch.getLayoutParams();
        params.setMarginStart(ScreenUtils.dpToPx(context, start));
        params.setMarginEnd(ScreenUtils.dpToPx(context, end));
        holder.colorSwatch.setLayoutParams(params);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ColorViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface OnColorSelectListener {
        void onItemClick(int color, int position);
    }


    public static class ColorViewHolder extends RecyclerView.ViewHolder {

        ImageView colorView;
        ImageView selectedBorder;
        rarl colorSwatch;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.iv_background);
            selectedBorder = itemView.findViewById(R.id.iv_selected);
            colorSwatch = (rarl) itemView.findViewById(R.id.rarl_color);
        }
    }

}
