/*
 * Lists filter groups as cards showing a cover image, the name with its filter count and a
 * description, and reports a tap on the cover or the use button to one callback together with that
 * card's group. setItems replaces the whole list; until it is called the adapter is empty. Each
 * holder keeps the group it was last bound to and reads it at tap time, so a recycled card reports
 * the group it currently shows. The no-argument constructor leaves the callback null, so taps do
 * nothing.
 */
package renmera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.lite.business.filter.FilterGroup;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FilterCategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null when built without a callback; holders check before invoking.
     */
    private final Function1<FilterGroup, Unit> onItemClick;
    private List<FilterGroup> items;


    /**
     * Keeps the caller's list itself rather than a copy and redraws every row; later edits to that
     * list appear only after another notify.
     */
    public final void setItems(List<FilterGroup> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        items = list;
        notifyDataSetChanged();
    }


    /**
     * Out-of-range indices give null instead of throwing, e.g. getItem(3) or getItem(-1) with
     * three items.
     */
    public final FilterGroup getItem(int i) {
        if (i >= 0 && i < getItemCount()) {
            List<FilterGroup> list = items;
            return list == null ? null : list.get(i);
        } else {
            return null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_category, parent, false);
        // The string is only the message used if inflate returned null.
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context)\n                .inflate(R.layout.item_filter_category, parent, false)");
        return new CategoryViewHolder(view, onItemClick);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Other holder types are left unbound.
        if (holder instanceof CategoryViewHolder) {
            FilterGroup filter = getItem(position);
            ((CategoryViewHolder) holder).bind(filter);
        }
    }

    @Override
    public int getItemCount() {
        List<FilterGroup> list = items;
        return list == null ? 0 : list.size();
    }

    public FilterCategoryAdapter2(Function1<? super FilterGroup, Unit> function1) {
        // The cast only narrows the declared parameter type; the callback still receives only
        // FilterGroup values or null.
        onItemClick = (Function1<FilterGroup, Unit>) function1;
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on every bind, including to null, and read when a tap happens.
         */
        private FilterGroup filter;

        private final TextView descView;

        /** 使用按钮 */
        private final TextView useView;

        /** 标题栏 */
        private final TextView titleView;

        /** 封面 */
        private final ImageView coverView;

        public CategoryViewHolder(View view, Function1<? super FilterGroup, Unit> function1) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            // 封面
            coverView = (ImageView) view.findViewById(R.id.iv_pic);
            useView = (TextView) view.findViewById(R.id.tv_use);
            titleView = (TextView) view.findViewById(org.natural.R.id.tv_title);
            descView = (TextView) view.findViewById(R.id.tv_des);
            ImageView imageView = coverView;
            // A listener is attached only when the layout contains the view.
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    private void handleCoverClick(Function1 callback, CategoryViewHolder holder, View clicked) {
                        Intrinsics.checkNotNullParameter(holder, "this$0");
                        // The tap is reported only when ClickUtils.canClick() allows it and a
                        // callback exists; the clicked view is not used.
                        if (ClickUtils.canClick() && callback != null) {
                            callback.invoke(holder.filter);
                        }
                    }
                    @Override
                    public void onClick(View v) {
                        handleCoverClick(
                            function1,
                            CategoryViewHolder.this,
                            v);
                    }
                });
            }
            TextView textView = useView;
            if (textView != null) {
                textView.setOnClickListener(new View.OnClickListener() {
                    private void handleUseClick(Function1 callback, CategoryViewHolder holder, View clicked) {
                        Intrinsics.checkNotNullParameter(holder, "this$0");
                        // Same rule as the cover, so both report the same group.
                        if (ClickUtils.canClick() && callback != null) {
                            callback.invoke(holder.filter);
                        }}
                    @Override
                    public void onClick(View v) {
                        handleUseClick(
                            function1,
                            CategoryViewHolder.this,
                            v);
                    }
                });
            }
        }


        /**
         * A null group is stored but leaves the views showing the previous item's text and image.
         */
        public final void bind(FilterGroup cID) {
            filter = cID;
            if (cID != null) {
                TextView titleView = this.titleView;
                if (titleView != null) {
                    String name = cID.getName();
                    // E.g. a group named Film with 12 filters reads Film(12).
                    titleView.setText(name + "(" + cID.getFilterCount() + ")");
                }

                TextView descView = this.descView;
                if (descView != null) {
                    descView.setText(cID.getDescription());
                }

                ImageView imageView = coverView;
                // Unlike title and description, the cover view is required: the check throws if it
                // is missing.
                Intrinsics.checkNotNullExpressionValue(imageView, "ivPic");
                GlideImageLoader.loadImage$default(
                    imageView,
                    cID.getCoverUrl(),
                    com.camera.menu.R.drawable.a_logo_app_placeholder_icon_cut_detail,
                    com.camera.menu.R.drawable.a_logo_app_placeholder_icon_cut_detail, null, false, false, 112, null);
            }
        }
    }

    public FilterCategoryAdapter2(Function1 function1, int defaultMask, DefaultConstructorMarker defaultConstructorMarker) {
        // When bit 0 of defaultMask is set, the callback is replaced by null; the no-arg constructor passes
        // 1, so it has no callback.
        this((defaultMask & 1) != 0 ? null : function1);
    }

    public FilterCategoryAdapter2() {
        this(null, 1, null);
    }
}
