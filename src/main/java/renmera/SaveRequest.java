/*
 * Packs every save setting into one SaveParams at construction; each save call passes the given
 * bytes and that same SaveParams to PhotoSaver.save.
 */
package renmera;

import android.net.Uri;

public class SaveRequest {
    private SaveParams request;

    public SaveRequest(int source, int rotation, int height, int width, Uri outputUri, Uri extraUri, ResultListener savePhotoResultListener, boolean mirrored, int filterId, CropType cropType) {
        this.request = new SaveParams(source, rotation, height, width,  outputUri, extraUri, savePhotoResultListener, mirrored, filterId, cropType);
    }

    public void save(byte[] data) {
        PhotoSaver.save(data, this.request);
    }
}
