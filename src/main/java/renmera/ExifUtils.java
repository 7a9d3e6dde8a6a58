package renmera;

import android.media.ExifInterface;

import java.io.IOException;

final class ExifUtils {
    private static final String TAG = ExifUtils.class.getSimpleName();

    private ExifUtils() {}

    /**
     * A null path throws NullPointerException; file errors come through as IOException.
     */
    public static ExifInterface openExif(String picturePath) throws IOException {
        if (picturePath == null) {
            throw new NullPointerException("filename should not be null");
        }
        return new ExifInterface(picturePath);
    }
}
