/*
 * Binds a video grid cell with its stored duration text and a thumbnail loaded from the file path,
 * and reports taps on the thumbnail through an optional callback.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.Video;
import com.fennomex.camera.lite.GlideImageLoader;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

final class VideoGridViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final TextView durationView;

    public void recycle() {
    }

    /**
     * Uses image_background as the placeholder and shows the duration as stored, without any
     * metadata lookup.
     */
    public final void bind(@NonNull Video video) {
        TextView durationView = this.durationView;
        if (durationView != null) {
            durationView.setText(video.getDuration());
        }

        ImageView imageView = this.imageView;

        if (imageView != null) {
            GlideImageLoader.loadImage$default(imageView, video.path, 0, R.drawable.image_background, null, false, false, 84, null);
        }
    }

    public VideoGridViewHolder(@NonNull View mItemView, @Nullable Function1<? super Integer, Unit> onItemClick) {
        super(mItemView);

        this.imageView = (ImageView)super.itemView.findViewById(R.id.image_view);
        this.durationView = (TextView)super.itemView.findViewById(R.id.video_duration);


        ImageView imageView = this.imageView;
        if (imageView != null) {
            // The listener is set once per holder and reads getAdapterPosition at tap time. It
            // therefore reports the current row even after items move, or NO_POSITION (-1) when
            // the holder has no current adapter position.
            imageView.setOnClickListener( view -> {
                if (onItemClick != null) {
                    onItemClick.invoke(VideoGridViewHolder.this.getAdapterPosition());
                }
            } );
        }
    }
}
