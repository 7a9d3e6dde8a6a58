/*
 * View holder for the camera tile in the album grid. The adapter creates it with the shared
 * selection listener and calls bindClick on each bind, and a tap on its image reports
 * onSelectionLimitReached to that listener.
 */
package renmera;

import android.view.View;
import android.widget.ImageView;

import com.belsaren.picku.gallery.R;
import com.fennomex.camera.base.BaseRecyclerAdapter;

public final class AlbumCameraHolder extends BaseRecyclerAdapter.BaseViewHolder {
    private final ImageView imageView;
    private final SelectionListener listener;

    /**
     * Does nothing when the layout has no image_view, and a null listener makes taps do nothing.
     */
    public final void bindClick() {
        ImageView imageView;
        if((imageView = this.imageView) != null) {
            final AlbumCameraHolder holder = this;
            imageView.setOnClickListener(view -> onClick(holder, view));
        }
    }

    private final static void onClick(AlbumCameraHolder holder, View it) {
        SelectionListener listener;
        if((listener = holder.listener) != null) {
            listener.onSelectionLimitReached();
        }
    }

    public AlbumCameraHolder(View v, SelectionListener listener) {
        super(v);
        this.listener = listener;
        View view = v.findViewById(R.id.image_view);
        this.imageView = (ImageView)view;
    }
}
