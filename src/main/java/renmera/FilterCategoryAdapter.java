/*
 * Shows filter category names as a row of tappable titles with one highlighted. Each bind sets the
 * title text, capped at 30 characters plus an ellipsis. It also sets a click handler that reports
 * the bound position to the click listener, full opacity for the selected index and 40% opacity
 * for the others, and a text size scaled from the item width. Changing the selection rebinds every
 * row, so the highlight moves without the caller notifying any items.
 */
package renmera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.lite.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class FilterCategoryAdapter extends BaseRecyclerAdapter<String> {
    /**
     * Width in pixels, used only to scale the title text against the pixel size of 360dp.
     */
    private final int itemWidth;
    private Function1<? super Integer, Unit> clickListener;
    private int selectedIndex;

    public final int getItemWidth() {
        return this.itemWidth;
    }

    public final void setClickListener(Function1<? super Integer, Unit> listener) {
        this.clickListener = listener;
    }

    public final Function1<Integer, Unit> getClickListener() {
        return (Function1<Integer, Unit>) this.clickListener;
    }

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // A full refresh is used because both the old and the new selected rows must change alpha.
        this.notifyDataSetChanged();
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, final int position) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        String item = (String) this.getItem(position);
        if (item == null) {
            return;
        }

        CategoryViewHolder2 vh = viewHolder instanceof CategoryViewHolder2 ? (CategoryViewHolder2) viewHolder : null;
        if (vh != null) {
            TextView titleView;
            titleView = vh.getTitleView();
            if (titleView != null) {
                CharSequence text;
                text = item;
                // Example: a 35-character name shows its first 30 characters followed by "...";
                // names of 30 characters or fewer are shown unchanged.
                if (item.length() > 30) {
                    String prefix = item.substring(0, 30);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(prefix, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                    text = kotlin.jvm.internal.Intrinsics.stringPlus(prefix, "...");
                }

                titleView.setText(text);
            }

            titleView = vh.getTitleView();
            if (titleView != null) {
                FilterCategoryAdapter adapter = this;
                // The position is captured at bind time, so a click reports the position where the
                // row was last bound.
                titleView.setOnClickListener(view -> onCategoryClick(adapter, position, view));
            }

            titleView = vh.getTitleView();
            if (titleView != null)
                titleView.setAlpha(this.selectedIndex == position ? 1.0F : 0.4F);

            // Example: an item width 1.5 times the pixel size of 360dp gives 13 × 1.5 = 19.5sp.
            titleView = vh.getTitleView();
            // Text keeps 13sp up to a 360dp item width and scales up beyond it.
            if (titleView != null)
                titleView.setTextSize((float) this.getItemWidth() <= DensityUtils.dpToPx(vh.itemView.getContext(), (float) 360) ? 13.0F : 13.0F * ((float) this.getItemWidth() / DensityUtils.dpToPx(vh.itemView.getContext(), (float) 360)));
        }
    }

    private static final void onCategoryClick(FilterCategoryAdapter adapter, int position, View view) {
        Function1<Integer, Unit> listener = adapter.getClickListener();
        if (listener != null) {
            // Without a listener the tap is ignored.
            listener.invoke(position);
        }
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item_category, parent, false);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(view, "view");
        return (BaseViewHolder) (new CategoryViewHolder2(view));
    }

    public FilterCategoryAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }
}
