/*
 * Shows a list of promotion banners as images, plus a text footer row. The footer is marked by a
 * banner whose URL equals the footer tag. getItemViewType picks the row kind, onCreateItemHolder
 * inflates the matching layout, and bindItem gives image rows their banner and position. Tapping
 * an image opens either an http link through the activity router or a deep link the navigator
 * accepts. It then logs a click event with the row position.
 */
package com.belsaren.picku.free.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.lite.GlideImageLoader;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ClickUtils;

import renmera.ActivityRouter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import renmera.DeepLinkNavigator;
import kotlin.jvm.internal.Intrinsics;
import renmera.PromotionBanner;
import renmera.StatEvents;
import kotlin.text.StringsKt;

public final class RecommendPlayAdapter extends BaseRecyclerAdapter<PromotionBanner> {
    public static final Companion companion = new Companion(null);
    /**
     * View type ids: 0 for an image row, 1 for the footer text row.
     */
    private int typeItem = 0;
    private final int typeFooter = 1;

    /**
     * Marker value put in a banner's URL field to flag the footer row. getItemViewType compares
     * against it through the companion.
     */
    public static String getFooterTag() {
        return "footer_text";
    }

    @Override
    public int getItemViewType(int position) {
        PromotionBanner localItem = getItem(position);
        // A null item or a null URL never equals the tag, so it gets the image row type.
        if (Intrinsics.areEqual(companion.getFooterTag(), localItem != null ? localItem.getBannerUrl() : null)) {
            return typeFooter;
        } else {
            return typeItem;
        }
    }

    @Override
    public void bindItem(BaseViewHolder viewHolder, int position) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // Footer holders get no data; only image rows are bound.
        if (viewHolder instanceof PlayViewHolder) {
            ((PlayViewHolder) viewHolder).bind(getItem(position), position);
        }
    }

    @Override
    public BaseViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder1;
        Intrinsics.checkNotNullParameter(parent, "parent");

        if (viewType == typeFooter) {
            var view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommend_play_text, parent, false);
            // Throws, with this text as the message, if inflate returned null.
            Intrinsics.checkNotNullExpressionValue(view, "from(parent.context)\n                        .inflate(\n                            R.layout.item_recommend_play_text,\n                            parent,\n                            false\n                        )");
            viewHolder1 = new FooterViewHolder(view);
        } else {
            var view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommend_play_list, parent, false);
            Intrinsics.checkNotNullExpressionValue(view, "from(parent.context)\n                        .inflate(\n                            R.layout.item_recommend_play_list,\n                            parent,\n                            false\n                        )");
            viewHolder1 = new PlayViewHolder(view);
        }
        return viewHolder1;
    }

    /**
     * Holds the footer row; it keeps no state and binds nothing.
     */
    public static final class FooterViewHolder extends BaseViewHolder {
        public FooterViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }
    }

    /**
     * Holds one image row. bind stores the banner and position, and the click handler reads them
     * at click time, so a click always acts on whatever was last bound to this holder.
     */
    public static final class PlayViewHolder extends BaseViewHolder {
        private final ImageView imageView;
        private int position;
        private PromotionBanner item;

        public PlayViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            imageView = (ImageView) view.findViewById(R.id.iv_pic);
            // The listener is attached once per holder and reused when the holder is recycled for
            // other rows.
            imageView.setOnClickListener((v) -> onItemClick(this, v));
        }

        /**
         * Ignores taps repeated within 1000 ms, and returns early when the banner or its link is
         * null. A link starting with "http" (case-sensitive) opens as a web page titled with the
         * banner description. Otherwise it is tried as a deep link. A link that fits neither opens
         * nothing and logs nothing.
         */
        private static void onItemClick(PlayViewHolder holder, View it) {
            String link;
            Intrinsics.checkNotNullParameter(holder, "this$0");

            // 简单防抖：若短时间内重复触发则忽略
            if (!ClickUtils.isValidClick(1000L)) return;

            final PromotionBanner banner = holder.item;
            var pickupDataLink = banner == null ? null : banner.getLink();
            link = pickupDataLink;
            if (link == null) return;

            if (StringsKt.startsWith(link, "http", false)) {
                ActivityRouter.Companion.openActivityUrl(
                    it.getContext(),
                    (Intrinsics.areEqual(holder.item, null)) ? null : holder.item.getDescription(),
                    (Intrinsics.areEqual(holder.item, null)) ? null : holder.item.getLink());
                // The web branch logs the raw link and the row position as text.
                StatEvents.logClickEvent$default(
                    "function_entrance", null, null, "list", pickupDataLink,
                    null, null, null, null, null, null, null, null, null, String.valueOf(holder.position), null, null, 114662, null);
            } else if (DeepLinkNavigator.companion.canHandle(link)) {
                DeepLinkNavigator.companion.openDeepLink(link, it.getContext(), "");
                // The deep link branch logs the normalized path instead of the raw link.
                StatEvents.logClickEvent$default(
                    "function_entrance", null, null, "list", DeepLinkNavigator.companion.normalizePath(link),
                    null, null, null, null, null, null, null, null, null, String.valueOf(holder.position), null, null, 114662, null);
            }
        }

        /**
         * The item and position are stored before the null checks, so the click handler sees this
         * row even when no image load starts.
         */
        public void bind(PromotionBanner item, int position) {
            this.item = item;
            this.position = position;

            var bannerItem = this.item;
            if (bannerItem == null) return;

            var bannerUrl = bannerItem.getBannerUrl();
            if (bannerUrl == null) return;

            // Animated WebP sources, meaning URLs ending in ".gif?format=webp" or ".webp" in any
            // case, load through Glide directly. This lets the WebP transformation center-crop
            // animated frames, and only the source data is disk-cached. Example:
            // "a.GIF?format=WEBP" takes this branch; "a.gif" does not.
            if (StringsKt.endsWith(bannerUrl, ".gif?format=webp", true) || StringsKt.endsWith(bannerUrl, ".webp", true)) {
                Glide.with(imageView.getContext())
                    .load(bannerUrl)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new CenterCrop()))
                    .placeholder(R.drawable.ic_default_placeholder_120_84)
                    .error(R.drawable.ic_default_placeholder_120_84)
                    .into(imageView);
            } else {
                // Other images use the shared loader, with the same placeholder for loading and
                // error, and full disk caching.
                GlideImageLoader.loadImage$default(
                    imageView,
                    bannerUrl,
                    R.drawable.ic_default_placeholder_120_84,
                    R.drawable.ic_default_placeholder_120_84,
                    DiskCacheStrategy.ALL,
                    false,
                    false,
                    96,
                    null
                );
            }
        }
    }

    /**
     * Gives static-style access to the footer tag through the shared companion instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public final String getFooterTag() {
            return RecommendPlayAdapter.getFooterTag();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
