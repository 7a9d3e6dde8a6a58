/*
 * Row holder for the recent-photos strip. The constructor sizes each row the same way
 * ImageOnlyViewHolder does, and bind either shows a shortcut tile with an icon and label or loads
 * a photo path. After each bind exactly one of the image and the handle view is visible, so a
 * recycled row never shows both.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennomex.camera.base.BaseRecyclerAdapter;
import com.fennomex.camera.base.DensityUtils;
import com.fennomex.camera.common.util.ScreenUtils;

import org.natural.R;

public final class RecentPhotoViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

    private final ImageView image;
    private final View handle;
    private final ImageView handleIcon;
    private final TextView handleDesc;

    public RecentPhotoViewHolder(View view) {
        super(view);
        this.image = itemView.findViewById(R.id.iv_image);
        this.handle = itemView.findViewById(com.fennomex.camera.lite.R.id.ll_handle);
        this.handleIcon = itemView.findViewById(com.fennomex.camera.lite.R.id.iv_handle_icon);
        this.handleDesc = itemView.findViewById(com.fennomex.camera.lite.R.id.tv_handle_desc);
        // Screen width minus 28dp of margins, shared by about 3.9 items per row.
        double screenWidth = (((float) ScreenUtils.getScreenWidth(itemView.getContext())) - DensityUtils.dpToPx(itemView.getContext(), 28.0f)) / 3.9;
        // The width is truncated to whole pixels; for example, 996px of free width gives 996 / 3.9
        // ≈ 255.4, which is stored as 255.
        itemView.getLayoutParams().width = (int) screenWidth;
    }

    public final void bind(String path) {
        // "1" and "2" are placeholder entries for the camera and gallery shortcuts.
        if ("1".equals(path)) {
            // Shortcut tiles hide the photo and show the handle view with its own icon and
            // localized label.
            image.setVisibility(View.GONE);
            handle.setVisibility(View.VISIBLE);
            handleIcon.setImageResource(com.camera.menu.R.drawable.photo_camera);
            handleDesc.setText(itemView.getContext().getString(com.camera.menu.R.string.camera));
        } else if ("2".equals(path)) {
            image.setVisibility(View.GONE);
            handle.setVisibility(View.VISIBLE);
            handleIcon.setImageResource(com.fennomex.camera.lite.R.drawable.gallery_black);
            handleDesc.setText(itemView.getContext().getString(com.camera.menu.R.string.gallery));
        } else {
            // Any other string is treated as a location that Glide can load.
            image.setVisibility(View.VISIBLE);
            handle.setVisibility(View.GONE);
            // DiskCacheStrategy.NONE skips Glide's disk cache, so the image is loaded again on
            // each bind. One placeholder covers both loading and errors.
            Glide.with(itemView.getContext()).load(path).placeholder(com.camera.menu.R.drawable.a_logo_app_placeholder_icon).error(com.camera.menu.R.drawable.a_logo_app_placeholder_icon).diskCacheStrategy(DiskCacheStrategy.NONE).into(image);
        }
    }
}
