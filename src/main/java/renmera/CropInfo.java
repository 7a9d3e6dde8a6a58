package renmera;

import android.graphics.RectF;

/**
 * How a cropped image was cut from its source: the kept rectangle in source pixels and the
 * rotation, in degrees, applied before cutting.
 */
public class CropInfo {
    private final RectF cropRect;
    private final float rotation;

    public CropInfo(RectF cropRect, float rotation) {
        this.cropRect = cropRect == null ? new RectF() : new RectF(cropRect);
        this.rotation = rotation;
    }

    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    public float getRotation() {
        return rotation;
    }
}
