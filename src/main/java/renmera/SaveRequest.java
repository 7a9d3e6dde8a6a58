package renmera;

import android.net.Uri;

/**
 * Packs the parameters once, so each save call reuses the same request.
 */
public class SaveRequest {
    private SaveParams request;

    public SaveRequest(int i, int i2, int i3, int i4, Uri uri, Uri uri2, ResultListener savePhotoResultListener, boolean z, int i5, CropType cropType) {
        this.request = new SaveParams(i, i2, i3, i4,  uri, uri2, savePhotoResultListener, z, i5, cropType);
    }

    public void save(byte[] data) {
        PhotoSaver.save(data, this.request);
    }
}
