/*
 * Holder for the camera tile in the video timeline. bind shows the CameraInfo icon centered on a
 * placeholder background and routes taps on it to the callback given at construction.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.picku.gallery.R;
import com.belsaren.picku.gallery.model.CameraInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class CameraInfoHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final Function0<Unit> onClick;

    public CameraInfoHolder(View mItemView, Function0<Unit> callback) {
        super(mItemView);
        this.onClick = callback;
        View view = itemView.findViewById(R.id.image_view);
        this.imageView = (ImageView)view;
    }

    public final Function0<Unit> getOnClick() { return this.onClick; }

    /**
     * Skips everything when the layout has no image_view. The click listener is set again on each
     * bind, replacing the previous one.
     */
    public final void bind(CameraInfo cameraInfo) {
        ImageView imageView = this.imageView;
        if(imageView != null) {
            final CameraInfoHolder holder = this;
            imageView.setOnClickListener(view -> onClick(holder, view));
            imageView.setBackgroundColor(ContextCompat.getColor(this.itemView.getContext(), R.color.gallery_placeholder_color));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(cameraInfo.getIconRes());
        }
    }

    /**
     * A null callback makes a tap do nothing.
     */
    private final static void onClick(CameraInfoHolder holder, View it) {
        Function0<Unit> callback = holder.getOnClick();
        if(callback != null) {
            callback.invoke();
        }

    }
}
