/*
 * Binds a preview grid cell that shows a fixed drawable from a PreviewItem together with a sample
 * label, and forwards taps on the image to the SelectionListener as preview requests.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.Picture;
import com.belsaren.picku.gallery.model.PreviewItem;
import com.fennomex.camera.base.BaseRecyclerAdapter.BaseViewHolder;

import java.util.ArrayList;

public final class PicturePreviewViewHolder extends BaseViewHolder {
    @Nullable
    private final ImageView imageView;
    @Nullable
    private final TextView sampleView;
    private final SelectionListener listener;

    /**
     * Shows the sample label on every bind and scales the drawable with FIT_CENTER, so the whole
     * resource stays visible inside the cell.
     */
    public final void bind(@NonNull PreviewItem info, int position) {
        TextView sampleView = this.sampleView;
        if (sampleView != null) {
            sampleView.setVisibility( View.VISIBLE);
        }

        ImageView imageView = this.imageView;
        if (imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageResource(info.getImageResId());
            // The listener captures the position given to this bind call, so the cell must be
            // rebound when its adapter position changes. With a null listener the tap does
            // nothing.
            imageView.setOnClickListener(view ->  {
                SelectionListener listener = PicturePreviewViewHolder.this.listener;
                if (listener != null) {
                    ArrayList<Picture> list = new ArrayList<>();
                    listener.onPreviewRequested(list, position);
                }

            });
        }

    }

    public PicturePreviewViewHolder(@NonNull View v, SelectionListener listener) {
        super(v);
        this.listener = listener;
        this.imageView = (ImageView)v.findViewById(R.id.image_view);
        this.sampleView = (TextView)v.findViewById(R.id.tv_sample);
    }
}
