/*
 * Shows a list of color swatches in a RecyclerView and tracks which one is highlighted through
 * selectedIndex. setColors swaps in the data, and selectColor moves the highlight to the first
 * matching color without redrawing anything. A tap sets selectedIndex to the tapped row, rebinds
 * every row so only that row shows as selected, and passes the color to the listener if one is
 * set.
 */
package com.abc.camera.text;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.abc.camera.text.widget.TextColorView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class FontColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Integer> colors;
    private ColorSelectListener selectListener;
    /**
     * A value of -1 means nothing is selected; no row position equals -1, so no swatch is
     * highlighted.
     */
    private int selectedIndex = -1;

    public static final class ColorViewHolder extends RecyclerView.ViewHolder {
        private TextColorView colorView;

        public ColorViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            this.colorView = (TextColorView) view.findViewById(R.id.tc_view);
        }

        public final TextColorView getColorView() {
            return this.colorView;
        }
    }

    /**
     * The previous list object is cleared before it is replaced, so any caller still holding it
     * sees it empty. No notify call happens here, so visible rows refresh only after a later
     * notify.
     */
    public final void setColors(ArrayList<Integer> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "data");
        ArrayList<Integer> arrayList2 = this.colors;
        if (arrayList2 != null) {
            arrayList2.clear();
        }
        this.colors = arrayList;
    }

    /**
     * Scans from index 0 and stops at the first equal color. For colors [red, blue, red],
     * selectColor(red) sets the index to 0. If the color is absent, selectedIndex keeps its old
     * value, and the view is not refreshed.
     */
    public final void selectColor(int color) {
        // getItemCount returns 0 for a null or empty list, so the non-null checks that follow
        // cannot fail.
        if (getItemCount() <= 0) {
            return;
        }
        ArrayList<Integer> arrayList = this.colors;
        Intrinsics.checkNotNull(arrayList);
        int lastIndex = arrayList.size() - 1;
        if (lastIndex < 0) {
            return;
        }
        int index = 0;
        while (true) {
            int next = index + 1;
            ArrayList<Integer> arrayList2 = this.colors;
            Intrinsics.checkNotNull(arrayList2);
            Integer itemColor = arrayList2.get(index);
            if (itemColor != null && itemColor.intValue() == color) {
                this.selectedIndex = index;
                return;
            }
            // Stops after the last index has been compared.
            if (next > lastIndex) {
                return;
            }
            index = next;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.font_color_item_view, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context).inflate(\n                R.layout.font_color_item_view, parent,\n                false\n            )");
        return new ColorViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        ArrayList<Integer> arrayList = this.colors;
        int count = 0;
        if (arrayList != null && !arrayList.isEmpty()) {
            ArrayList<Integer> arrayList2 = this.colors;
            Intrinsics.checkNotNull(arrayList2);
            count = arrayList2.size();
        }
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (holder instanceof ColorViewHolder) {
            ArrayList<Integer> arrayList = this.colors;
            // A null element leaves the swatch's background untouched, though the row still gets
            // its selection state and click handler.
            Integer itemColor = arrayList == null ? null : arrayList.get(position);
            if (itemColor != null) {
                int intValue = itemColor.intValue();
                TextColorView colorView = ((ColorViewHolder) holder).getColorView();
                if (colorView != null) {
                    colorView.setContentBackgroundColor(intValue);
                }
            }
            TextColorView colorView2 = ((ColorViewHolder) holder).getColorView();
            if (colorView2 != null) {
                // Every bind sets the selected state, so a recycled holder never keeps a stale
                // highlight.
                colorView2.setSelected(this.selectedIndex == position);
            }
            // The position and color are captured at bind time; the rebind triggered by each click
            // keeps them current.
            holder.itemView.setOnClickListener(view -> onItemClick(this, position, itemColor, view));
        }
    }

    private static final void onItemClick(FontColorAdapter fontColorAdapter, int position, Integer itemColor, View view) {
        Intrinsics.checkNotNullParameter(fontColorAdapter, "this$0");
        fontColorAdapter.selectedIndex = position;
        // A full rebind is needed because both the old and the new highlighted rows change.
        fontColorAdapter.notifyDataSetChanged();
        // The listener is skipped when the row's color is null or when no listener has been set.
        if (itemColor != null) {
            int intValue = itemColor.intValue();
            ColorSelectListener colorSelectListener = fontColorAdapter.selectListener;
            if (colorSelectListener != null) {
                colorSelectListener.onColorSelected(intValue);
            }
        }
    }

    public final void setOnFontColorSelectListener(ColorSelectListener colorSelectListener) {
        Intrinsics.checkNotNullParameter(colorSelectListener, "fontColorSelectListener");
        this.selectListener = colorSelectListener;
    }
}
