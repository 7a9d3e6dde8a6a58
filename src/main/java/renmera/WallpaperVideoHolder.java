/*
 * Grid cell for a wallpaper video. The constructor finds the views and works out the cell size
 * once from screen metrics and the column mode. bind applies that height, shows or hides the play
 * icon and shadow, loads the thumbnail through Glide and wires a click that reports the position
 * and id to the listener.
 */
package renmera;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belsaren.picku.free.wallpaper.R;
import com.belsaren.picku.free.wallpaper.net.responsebody.WallpaperVideo;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.common.util.ScreenUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class WallpaperVideoHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private final View parentView;
    private final TextView templateName;
    private final ImageView thumbView;
    private final ImageView playIcon;
    private final ImageView shadowView;
    /**
     * Three-column cells hide the play icon and shadow and use a 9:16 portrait height.
     */
    private boolean threeColumn;

    private float itemWidth = 0.0f;
    private float itemHeight = 0.0f;

    public WallpaperVideoHolder(View v, boolean threeColumn) {
        super(v);
        View _parentView = this.itemView.findViewById(R.id.parent);
        this.parentView = _parentView;
        View _templateName = this.itemView.findViewById(R.id.tv_template_name);
        this.templateName = (TextView)_templateName;
        View _thumbView = this.itemView.findViewById(R.id.iv_template_thumb);
        this.thumbView = (ImageView)_thumbView;
        View _playIcon = this.itemView.findViewById(R.id.ivPlay);
        this.playIcon = (ImageView)_playIcon;
        View _shadowView = this.itemView.findViewById(R.id.iv_shadow);
        this.shadowView = (ImageView)_shadowView;

        this.threeColumn = threeColumn;
        if (threeColumn) {
            // Example: a 1080-pixel screen where 48dp is 144 pixels gives (1080 - 144) / 3 = 312
            // wide and 312 * 16 / 9 ≈ 554.7 high.
            this.itemWidth = ((float) ScreenUtils.getScreenWidth(this.itemView.getContext()) - DensityUtils.dp2px(this.itemView.getContext(),48f)) / 3;
            this.itemHeight = itemWidth * 16 / 9;
        }else {
            // Two-column height follows screen height, not width: 2340 pixels * 0.43 = 1006.2,
            // which bind truncates to 1006.
            this.itemWidth = (ScreenUtils.getScreenWidth(this.itemView.getContext()) / 2) - DensityUtils.dp2px(this.itemView.getContext(), 23f);
            this.itemHeight = (float) (ScreenUtils.getScreenHeight(itemView.getContext()) * 0.43);
        }
    }

    // Appends "format=webp" to http URLs that are not already webp.
    private final String toWebpUrl(String url) {
        String result;
        // A null URL becomes "" at the end. URLs already ending in webp, or not starting with
        // http, pass through unchanged, and both checks are case-sensitive.
        if (url == null || Intrinsics.areEqual(url == null ? null : Boolean.valueOf(StringsKt.endsWith(url, "webp", false)), Boolean.valueOf(true)) || Intrinsics.areEqual(url != null ? Boolean.valueOf(StringsKt.startsWith(url, "http", false)) : null, Boolean.valueOf(false))) {
            result = url;
        } else {
            // The parameter is joined with "&" when the URL already has a "?", and with "?"
            // otherwise.
            result = url + (
                Intrinsics.areEqual((url != null ? Boolean.valueOf(StringsKt.contains(url, "?", false)) : null), Boolean.valueOf(true)) ? "&" : "?"
                ) + "format=webp";
        }

        return result == null ? "" : result;
    }

    public final void bind(final WallpaperVideo template, final CategoryAdapter.ItemClickListener listener) {
        Intrinsics.checkNotNullParameter(template, "template");

        if (threeColumn) {
            shadowView.setVisibility(View.GONE);
            playIcon.setVisibility(View.GONE);
        }else {
            shadowView.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.VISIBLE);
        }

        // Only the height is overridden; the width stays as the layout defines it.
        ViewGroup.LayoutParams layoutParams = this.parentView.getLayoutParams();
        layoutParams.height = (int)itemHeight;
        parentView.setLayoutParams(layoutParams);

        // Placeholder and error share one drawable. DiskCacheStrategy.ALL keeps both the source
        // and the transformed image in Glide's disk cache.
        Glide.with(this.thumbView.getContext()).load(toWebpUrl(template.getThumbUrl())).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ic_default_placeholder_16_9).error(R.drawable.ic_default_placeholder_16_9).into(this.thumbView);

        this.templateName.setText(template.getName());

        final WallpaperVideoHolder holder = this;
        this.itemView.setOnClickListener(view -> dispatchClick(listener, holder, template, view));
    }

    /**
     * A null listener ignores taps, and the id is sent as a string.
     */
    private static final void dispatchClick(CategoryAdapter.ItemClickListener listener, WallpaperVideoHolder holder, WallpaperVideo template, View it) {
        Intrinsics.checkNotNullParameter(holder, "this$0");
        Intrinsics.checkNotNullParameter(template, "$template");

        if (listener != null) {
            listener.onClickItem(holder.getPosition(), String.valueOf(template.getId()));
        }

    }
}
