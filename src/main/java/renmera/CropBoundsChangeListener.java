package renmera;

/**
 * Told by GestureCropImageView when the aspect ratio of its crop bounds changes.
 */
public interface CropBoundsChangeListener {
    /**
     * @param cropRatio the new width / height ratio of the crop bounds
     */
    void onCropAspectRatioChanged(float cropRatio);
}
