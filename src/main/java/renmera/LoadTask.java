package renmera;

import android.graphics.Bitmap;

import java.util.UUID;

/**
 * What a background image load hands back (see {@link ImageTask} and {@link FutureCache}): the
 * decoded bitmap and the encoded bytes it came from, under a key that is unique to the load, by
 * which a page that opens later finds the pending result.
 */
public class LoadTask {
    private final String key = UUID.randomUUID().toString();
    private Bitmap bitmap;
    private byte[] data;
    private ImageDecoder decoder;

    public String getKey() {
        return key;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The encoded picture (JPEG bytes from the camera, say); null until set. */
    public byte[] getBytes() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /** How the bytes are to be decoded; null for a plain decode. */
    public ImageDecoder getDecoder() {
        return decoder;
    }

    public void setDecoder(ImageDecoder decoder) {
        this.decoder = decoder;
    }
}
