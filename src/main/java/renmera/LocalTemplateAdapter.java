/*
 * Shows saved local templates as a RecyclerView row of thumbnail cells, each captioned with its
 * date, and marks one cell as selected. onCreateViewHolder inflates one cell layout, and
 * LocalTemplateViewHolder looks up its icon, overlay and date views. onBindViewHolder fills those
 * views from the LocalTemplateBean at that position and installs a click listener. A click goes
 * through onItemClicked, which records the position, hands the bean to the caller's callback and
 * rebinds every row, so the overlay moves to the clicked cell.
 */
package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LocalTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final List<LocalTemplateBean> templates;
    /**
     * Index of the selected cell. It starts at -1, which matches no position, so no cell is marked
     * until the first click.
     */
    private int selectedPosition;

    private final Function1<LocalTemplateBean, Unit> clickListener;

    public LocalTemplateAdapter(Context mContext,
                                List<? extends LocalTemplateBean> templates,
                                Function1<? super LocalTemplateBean, Unit> click) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(click, "click");
        this.mContext = mContext;
        // The wildcard list is kept by reference, so each bind reads whatever the caller's list
        // holds at that moment.
        this.templates = (List<LocalTemplateBean>) templates;
        this.clickListener = (Function1<LocalTemplateBean, Unit>) click;
        selectedPosition = -1;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks to bind a row from it.
        return templates == null ? 0 : templates.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // attachToRoot is false because RecyclerView adds the cell to the parent itself. viewType
        // is ignored because every cell uses the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_template, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inflate(\n                R.layout.item_local_template,\n                parent,\n                false\n            )");
        return new LocalTemplateAdapter.LocalTemplateViewHolder(view);


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (holder instanceof LocalTemplateAdapter.LocalTemplateViewHolder) {
            // The selected cell shows the overlay and hides the date, and every other cell does
            // the reverse. Both branches set both views because holders are recycled and may still
            // carry the previous row's state.
            if (selectedPosition == position) {
                ((LocalTemplateAdapter.LocalTemplateViewHolder) holder).getObscurationView().setVisibility(View.VISIBLE);
                ((LocalTemplateAdapter.LocalTemplateViewHolder) holder).getDateView().setVisibility(View.GONE);
            } else {
                ((LocalTemplateAdapter.LocalTemplateViewHolder) holder).getObscurationView().setVisibility(View.GONE);
                ((LocalTemplateAdapter.LocalTemplateViewHolder) holder).getDateView().setVisibility(View.VISIBLE);
            }

            final List<LocalTemplateBean> list = templates;
            Intrinsics.checkNotNull(list);
            final LocalTemplateBean dataBean = list.get(position);
            // The lambda captures this bind's position and bean. The full rebind after each click
            // installs fresh ones.
            final View.OnClickListener listener = (View it) -> {
                LocalTemplateAdapter.onItemClicked(this, position, dataBean, it);
            };
            final TextView dateView = ((LocalTemplateAdapter.LocalTemplateViewHolder) holder).getDateView();
            String date = dataBean.getDate();
            // A bean without a date gets an empty caption, so a recycled cell does not keep its
            // old text.
            if (date == null) {
                date = "";
            }

            dateView.setText(date);

            final String thumbPath = dataBean.getThumbPath();
            // The thumbnail path is turned into a WebP URL before Glide loads it into the icon
            // view.
            final String uri = GlideImageLoader.toWebpUrl(thumbPath);
            Glide.with(mContext).load(uri).into(((LocalTemplateAdapter.LocalTemplateViewHolder) holder).getIconView());
            LocalTemplateViewHolder viewHolder = (LocalTemplateViewHolder) holder;
            viewHolder.itemView.setOnClickListener(listener);
        }
    }

    private static final void onItemClicked(LocalTemplateAdapter this$0, int position, LocalTemplateBean dataBean, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(dataBean, "$dataBean");
        // The position is stored before notifyDataSetChanged so the rebind draws the overlay on
        // the clicked cell. The caller's callback runs between the two steps, before the redraw.
        this$0.selectedPosition = position;
        this$0.clickListener.invoke(dataBean);
        this$0.notifyDataSetChanged();
    }

    public static final class LocalTemplateViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final ImageView iconView;
        private final View obscurationView;
        private final TextView dateView;

        public final View getItemView() {
            return this.itemView;
        }

        public final ImageView getIconView() {
            return this.iconView;
        }

        public final View getObscurationView() {
            return this.obscurationView;
        }

        public final TextView getDateView() {
            return this.dateView;
        }

        public LocalTemplateViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.itemView = view;
            // The icon and overlay ids come from one resource class and the date id from another.
            // findViewById returns null for any id the inflated layout lacks.
            this.iconView = view.findViewById(com.camera.menu.R.id.iv_icon_view);
            this.obscurationView = view.findViewById(com.camera.menu.R.id.obscuration_view);
            this.dateView = view.findViewById(R.id.tv_date);
        }
    }
}
