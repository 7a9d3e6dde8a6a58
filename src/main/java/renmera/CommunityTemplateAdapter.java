/*
 * Shows community contents as a grid of template thumbnails, each drawn from the first image of a
 * CommunityContent, with a mask view that marks the selected row. setItems() supplies the list.
 * onBindViewHolder() loads the picture and wires a click handler, and that handler records the
 * selection and passes the tapped content to the function given at construction. Selection lives
 * in two indices shared by binding and clicking. resetSelection() returns to the index held before
 * the last click, and every change redraws all rows.
 */
package renmera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsaren.picku.free.community.bean.CommunityContent;
import com.belsaren.picku.free.community.bean.CommunityImage;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CommunityTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final Function1<CommunityContent, Unit> clickListener;

    /**
     * Position whose mask is drawn selected; -1, set in the constructor, matches no row, so
     * nothing is marked until a click.
     */
    private int selectedIndex;
    /**
     * Selection held before the most recent click, which resetSelection() restores. After clicks
     * on rows 2 then 5 it is 2; after a single click it is -1, which clears the mark.
     */
    private int previousIndex;
    private List<CommunityContent> items;

    public CommunityTemplateAdapter(Context mContext, Function1<? super CommunityContent, Unit> click) {
        context = mContext;
        // The cast only narrows the generic bound; the function is only invoked with
        // CommunityContent values taken from items.
        clickListener = (Function1<CommunityContent, Unit>) click;
        selectedIndex = -1;
        previousIndex = -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_remake_template, parent, false);
        return new TemplateViewHolder(inflate);
    }

    public final void setItems(List<CommunityContent> newList) {
        items = newList;
        notifyDataSetChanged();
    }

    public final void resetSelection() {
        selectedIndex = previousIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List<CommunityContent> list = items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TemplateViewHolder) {
            final TemplateViewHolder holder2 = (TemplateViewHolder) holder;
            View maskView = holder2.getMaskView();
            maskView.setSelected(selectedIndex == position);

            List<CommunityContent> list = items;
            if (list != null) {
                final CommunityContent bean = list.get(position);
                List<CommunityImage> images = bean.getImages();
                if (images != null && !images.isEmpty()) {
                    CommunityImage image = images.get(0);
                    if (image != null) {
                        // Only the first image is used, and its URL is passed through
                        // GlideImageLoader.toWebpUrl() before loading. When the list is empty or
                        // its first entry is null, no load is started for this row.
                        Glide.with(context).load(GlideImageLoader.toWebpUrl(image.getUrl()))
                                .into(holder2.getIconView());
                    }
                }

                // The handler keeps the position and bean from this bind. Every selection change
                // calls notifyDataSetChanged(), so rows are rebound and their handlers replaced.
                holder2.getRoot().setOnClickListener(view -> handleItemClick(CommunityTemplateAdapter.this, position, bean, view));
            }
        }
    }

    public static final class TemplateViewHolder extends RecyclerView.ViewHolder {
        private final View root;
        private final ImageView iconView;
        private final View maskView;

        public TemplateViewHolder(View view) {
            super(view);
            root = view;
            iconView = view.findViewById(com.camera.menu.R.id.iv_icon_view);
            maskView = view.findViewById(com.camera.menu.R.id.obscuration_view);
        }

        public final View getRoot() {
            return root;
        }

        public final ImageView getIconView() {
            return iconView;
        }

        public final View getMaskView() {
            return maskView;
        }
    }

    /**
     * The old selection is saved before it is overwritten so resetSelection() can go back one
     * step, and the callback runs before the redraw is requested.
     */
    private static final void handleItemClick(CommunityTemplateAdapter adapter, int position, CommunityContent dataBean, View view) {
        adapter.previousIndex = adapter.selectedIndex;
        adapter.selectedIndex = position;
        adapter.clickListener.invoke(dataBean);
        adapter.notifyDataSetChanged();
    }
}
