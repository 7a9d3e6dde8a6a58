package renmera;

import android.net.Uri;

/**
 * What one photo save needs, packed once by SaveRequest: the source (0 a camera capture whose
 * bytes still have to be written, 3 a frame the renderer already wrote to outputUri), the
 * rotation, the picture size, where it goes, the listener that hears the result, whether it is
 * mirrored, the filter it was taken with and the crop.
 */
public final class SaveParams {
    public final int source;
    public final int rotation;
    public final int height;
    public final int width;
    public final Uri outputUri;
    public final Uri extraUri;
    public final ResultListener listener;
    public final boolean mirrored;
    public final int filterId;
    public final CropType cropType;

    public SaveParams(int source, int rotation, int height, int width, Uri outputUri, Uri extraUri,
                      ResultListener listener, boolean mirrored, int filterId, CropType cropType) {
        this.source = source;
        this.rotation = rotation;
        this.height = height;
        this.width = width;
        this.outputUri = outputUri;
        this.extraUri = extraUri;
        this.listener = listener;
        this.mirrored = mirrored;
        this.filterId = filterId;
        this.cropType = cropType;
    }
}
