/*
 * Holds one cell of the video selection grid and exposes its cover, check container and duration
 * views to VideoAlbumAdapter, which binds them. updateSelection draws the selected state with a
 * tinted overlay and an icon.
 */
package renmera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belsaren.picku.gallery.R;
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;

public final class VideoViewHolder extends BaseViewHolder {
    @Nullable
    private final ImageView coverView;
    @Nullable
    private final View checkContainer;
    @Nullable
    private final FrameLayout coverContainer;
    @Nullable
    private final ImageView selectedIcon;
    @Nullable
    private final TextView timeView;

    @Nullable
    public final ImageView getCoverView() {
        return this.coverView;
    }

    @Nullable
    public final View getCheckContainer() {
        return this.checkContainer;
    }

    @Nullable
    public final TextView getTimeView() {
        return this.timeView;
    }

    /**
     * Shows the overlay and icon together when selected and hides both otherwise (0 is
     * View.VISIBLE, 8 is View.GONE). The overlay colour and 0.7 alpha are set on every call,
     * overriding whatever the layout defined.
     */
    public final void updateSelection(boolean isSelected) {

        FrameLayout coverContainer = this.coverContainer;
        if (coverContainer != null) {
            int visibility = isSelected ? 0 : 8;
            coverContainer.setVisibility( visibility);
            coverContainer.setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.compose_video_selected_color));
            coverContainer.setAlpha(0.7F);
        }

        ImageView selectedIcon = this.selectedIcon;
        if (selectedIcon != null) {
            int iconVisibility = !isSelected ? 8 : 0;
            selectedIcon.setVisibility( iconVisibility);
        }

    }

    /**
     * Any view id missing from the layout leaves its field null, and the matching step in
     * updateSelection or in the adapter is skipped.
     */
    public VideoViewHolder(@NonNull View v) {
        super(v);
        this.coverView = (ImageView)v.findViewById(R.id.iv_cover);
        this.checkContainer = v.findViewById(R.id.rl_check_container);
        this.coverContainer = (FrameLayout)v.findViewById(R.id.fl_cover_view);
        this.selectedIcon = (ImageView)v.findViewById(R.id.iv_video_selected);
        this.timeView = (TextView)v.findViewById(R.id.tv_time);
    }
}
