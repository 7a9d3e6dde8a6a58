/*
 * Row holder for a single thumbnail. The constructor sizes the row to a fraction of the screen
 * width, and bind either loads the item's thumbnail URL or hides the image.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.GlideImageLoader;

import org.natural.R;

public final class ImageOnlyViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private final ImageView image;

    /**
     * itemView must already have layout params, because their width is overwritten. For example, a
     * 1080px screen at density 3 gives (1080 - 84) / 3.9 ≈ 255px.
     */
    public ImageOnlyViewHolder(View view) {
        super(view);
        this.image = itemView.findViewById(R.id.iv_image);

        // Screen width minus 28dp of margins, shared by about 3.9 items per row.
        itemView.getLayoutParams().width = (int) ((((float) ScreenUtils.getScreenWidth(itemView.getContext())) - DensityUtils.dpToPx(itemView.getContext(), 28.0f)) / 3.9);
    }

    public final void bind(ResourceItem itemData) {
        // INVISIBLE, unlike GONE, keeps the row's space, so the neighbouring rows do not shift.
        if (itemData == null) {
            image.setVisibility(View.INVISIBLE);
            return;
        }
        image.setVisibility(View.VISIBLE);
        ImageView image = this.image;

        // DiskCacheStrategy.DATA stores the original downloaded data on disk, and the same
        // placeholder covers both loading and failure.
        GlideImageLoader.loadImageWithDefaults(image, itemData.getThumbnailUrl(), com.camera.menu.R.drawable.a_logo_app_placeholder_icon, com.camera.menu.R.drawable.a_logo_app_placeholder_icon, DiskCacheStrategy.DATA, false, false, 96, null);
    }
}
