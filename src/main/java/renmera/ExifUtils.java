/*
 * Reads the orientation a picture file records in its EXIF data and redraws a decoded bitmap
 * upright. openExif checks the path and opens the metadata, and rotateByExif builds on it.
 * rotateByExif maps each orientation value to a rotation, a mirror or both on an Android Matrix.
 * It then copies the bitmap through that matrix and can recycle the source.
 */
package renmera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

final class ExifUtils {
    private static final String TAG = ExifUtils.class.getSimpleName();

    private ExifUtils() {}

    /**
     * A null path throws NullPointerException here instead of reaching ExifInterface; read
     * failures surface as IOException to the caller.
     */
    public static ExifInterface openExif(String picturePath) throws IOException {
        if (picturePath == null) {
            throw new NullPointerException("filename should not be null");
        }
        return new ExifInterface(picturePath);
    }

    /**
     * The bitmap turned upright by the orientation its file records (rotation and mirroring). When
     * a new bitmap is made and recycleSource is set, the decoded source is recycled. A null bitmap,
     * an unreadable file or a normal orientation gives the bitmap back as it is.
     */
    public static Bitmap rotateByExif(Bitmap bitmap, String picturePath, boolean recycleSource) {
        if (bitmap == null) {
            return null;
        }
        int orientation;
        // A missing orientation tag reads as ORIENTATION_NORMAL and reaches the default branch.
        // The RuntimeException catch also covers the null-path exception from openExif, so a null
        // path returns the bitmap unchanged too.
        try {
            orientation = openExif(picturePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | RuntimeException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180f);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1f, -1f);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // setRotate replaces any earlier transform and postScale applies after it, so the
                // bitmap is turned 90 degrees first and then mirrored left to right.
                matrix.setRotate(90f);
                matrix.postScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90f);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90f);
                matrix.postScale(-1f, 1f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90f);
                break;
            default:
                return bitmap;
        }
        // createBitmap can hand back the source object itself, so the reference check below keeps
        // the returned bitmap from being recycled; filter true smooths the resampled pixels.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (recycleSource && rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
