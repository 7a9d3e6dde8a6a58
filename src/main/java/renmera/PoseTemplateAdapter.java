/*
 * Shows PoseTemplate items as cards in a load-more RecyclerView list. Each card is sized to its
 * template's aspect ratio and shows a thumbnail, the author and a loading overlay. A plain bind
 * goes through LoadMoreAdapter into bindItem and draws everything. refreshTemplate posts payload
 * 1, and a bind carrying that payload only toggles the overlay from downloadProgress, leaving the
 * image alone. Item views are inflated from item_pose_template and held by TemplateViewHolder.
 */
package renmera;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.base.LoadMoreAdapter;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;

import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PoseTemplateAdapter extends LoadMoreAdapter<PoseTemplate> {

    /**
     * Sends every payload bind through bindWithPayloads, so that payload 1 can take the short
     * path.
     */
    @Override
    public void onBindViewHolder(BaseRecyclerAdapter.BaseViewHolder holder, int position, List<Object> payloads) {
        bindWithPayloads(holder, position, payloads);
    }

    /**
     * Finds the row with indexOf, which uses PoseTemplate equality, and posts payload 1 for it; a
     * template not in the list is ignored.
     */
    public final void refreshTemplate(PoseTemplate template) {
        Intrinsics.checkNotNullParameter(template, "template");
        int indexOf = getItems().indexOf(template);
        if (indexOf == -1) return;
        notifyItemChanged(indexOf, 1);
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.BaseViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // A null item leaves the row unbound.
        PoseTemplate item = getItem(position);
        if (item == null) {
            return;
        }
        if (viewHolder instanceof TemplateViewHolder) {
            ((TemplateViewHolder) viewHolder).bindTemplate(item);
        }
    }

    public void bindWithPayloads(BaseRecyclerAdapter.BaseViewHolder viewHolder, int position, List<Object> payloads) {
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        Intrinsics.checkNotNullParameter(payloads, "payloads");
        // Only the first payload is checked: it must equal Integer 1 and the holder must be a
        // TemplateViewHolder. Any other case, including an empty payload list, goes to
        // LoadMoreAdapter's onBindViewHolder; the super call does not re-enter this class's
        // override.
        if (!payloads.isEmpty()) {
            Object payload = CollectionsKt.first(payloads);
            boolean areEqual = Intrinsics.areEqual(payload, 1);
            if (areEqual && viewHolder instanceof TemplateViewHolder) {
                PoseTemplate poseTemplate = getItem(position);
                if (poseTemplate == null) {
                    return;
                }
                ((TemplateViewHolder) viewHolder).bindLoading(poseTemplate);
                return;
            }
        }
        super.onBindViewHolder(viewHolder, position, payloads);
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View inflate = getLayoutInflater(parent.getContext()).inflate(
            R.layout.item_pose_template,
            parent,
            false
        );
        Intrinsics.checkNotNullExpressionValue(
            inflate,
            "getLayoutInflater(parent.context).inflate(\n                R.layout.item_pose_template,\n                parent,\n                false\n            )"
        );
        return new TemplateViewHolder(inflate);
    }

    /**
     * Holds four views from the item layout. Any lookup may come back null, and each bind step
     * skips a view that is missing.
     */
    public static final class TemplateViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        private final CardView cardContent;
        private final ImageView coverImage;
        private final TextView authorText;
        private final FrameLayout loadingLayout;

        public TemplateViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            cardContent = itemView.findViewById(com.camera.menu.R.id.card_content);
            coverImage = itemView.findViewById(org.natural.R.id.iv_image);
            authorText = itemView.findViewById(R.id.tv_author);
            loadingLayout = itemView.findViewById(R.id.fl_loading);
        }

        /**
         * Sets the overlay first, then the card ratio, the thumbnail and the author. The ratio is
         * height over width, or 1 when either is 0. For example, width 600 and height 900 give
         * 1.5, so dimensionRatio becomes "h,1:1.5". The ratio is applied only when the card's
         * layout params are ConstraintLayout params.
         */
        public final void bindTemplate(PoseTemplate template) {
            Intrinsics.checkNotNullParameter(template, "template");
            bindLoading(template);
            float ratio = 1F;
            if (template.getWidth() != 0 && template.getHeight() != 0) {
                ratio = template.getHeight() * 1F / template.getWidth();
            }
            ViewGroup.LayoutParams layoutParams = cardContent == null ? null : cardContent.getLayoutParams();
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                if (params != null) {
                    params.dimensionRatio = Intrinsics.stringPlus(
                        "h,1:",
                        (float) ratio
                    );
                }
            }
            ImageView imageView = coverImage;
            if (imageView != null) {
                int width = template.getWidth();
                String thumbUrl = template.getThumbUrl();
                DiskCacheStrategy strategy = DiskCacheStrategy.DATA;
                Intrinsics.checkNotNullExpressionValue(strategy, "DATA");
                // Loads thumbUrl sized from the template width, passes the loading shape for both
                // drawable arguments and uses DATA disk caching.
                GlideImageLoader.loadResizedImage(imageView, width, 0, thumbUrl, 0.8F, R.drawable.shape_pose_template_loading, R.drawable.shape_pose_template_loading, strategy);
            }

            TextView textView = authorText;
            if (textView == null) {
                return;
            }
            textView.setText(Intrinsics.stringPlus("@", template.getAuthorName()));
        }

        /**
         * Progress -1 hides the overlay; any other value, 0 included, shows it.
         */
        public final void bindLoading(PoseTemplate template) {
            Intrinsics.checkNotNullParameter(template, "template");
            if (template.getDownloadProgress() == -1) {
                FrameLayout layout = loadingLayout;
                if (layout == null) return;
                layout.setVisibility(View.GONE);
            } else {
                FrameLayout layout = loadingLayout;
                if (layout == null) return;
                layout.setVisibility(View.VISIBLE);
            }
        }
    }
}
