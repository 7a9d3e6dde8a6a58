package renmera;

import android.graphics.RectF;

/**
 * Told by OverlayView when its crop frame moves or changes size.
 */
public interface OverlayViewChangeListener {
    /**
     * @param cropRect the crop frame in the overlay's coordinates
     */
    void onCropRectUpdated(RectF cropRect);
}
