/*
 * Holds one row of the selected-pictures strip. It looks up the delete icon, order indicator and
 * cover image once and exposes them to SelectedAlbumAdapter, which binds them.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.gallery.R;

public final class SelectedMediaViewHolder extends RecyclerView.ViewHolder {
    @Nullable
    private final ImageView deleteIcon;
    @Nullable
    private final TextView indicatorView;
    @Nullable
    private final ImageView albumCover;

    @Nullable
    public final ImageView getDeleteIcon() {
        return this.deleteIcon;
    }

    @Nullable
    public final TextView getIndicatorView() {
        return this.indicatorView;
    }

    @Nullable
    public final ImageView getAlbumCover() {
        return this.albumCover;
    }

    /**
     * Any id missing from the inflated layout leaves its field null, and the adapter then skips
     * that part of the binding.
     */
    public SelectedMediaViewHolder(@NonNull View itemView) {
        super(itemView);
        this.deleteIcon = (ImageView)itemView.findViewById(R.id.iv_delete);
        this.indicatorView = (TextView)itemView.findViewById(R.id.tv_indicator);
        this.albumCover = (ImageView)itemView.findViewById(R.id.iv_album_cover);
    }
}
