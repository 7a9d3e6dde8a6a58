/*
 * Crop overlay contract: hit-testing a point, crop start, confirm and cancel, and aspect-ratio
 * setting.
 */
package renmera;

import com.belsaren.picku.free.model.AspectRatio;

public interface CropOverlay {
    boolean containsPoint(float x, float y);

    void startCrop();

    void confirmCrop();

    void cancelCrop();

    void setAspectRatio(AspectRatio aspectRatio);
}
