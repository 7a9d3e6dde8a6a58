package renmera;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.IOException;

/**
 * Provides util methods for image size related tasks.
 */
public final class ImageSizeUtils {

    private static final String TAG = ImageSizeUtils.class.getSimpleName();

    private ImageSizeUtils() {
        throw new AssertionError("oops! the utility class is about to be instantiated...");
    }

    /**
     * Decodes the bounds of the image at the given {@code imagePath}, calculates and returns the size that the image should be scaled to.
     * The scaled width and height are calculated based on the screen size, as well as the image's orientation.
     */
    public static Point computeScaledSize(String imagePath, Activity activity) {

        final BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the dimensions into opts; no pixel memory is allocated.
        opts.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imagePath, opts);
        Point size = new Point(opts.outWidth, opts.outHeight);

        int sizeX = size.x;
        int sizeY = size.y;
        // EXIF 90 or 270 degrees means the stored width and height are swapped relative to how the
        // image is shown.
        if (isRotated90(imagePath)) {
            sizeX = size.y;
            sizeY = size.x;
        }
        // Guards the division by sizeY below and falls back to 1600x1600.
        if (sizeY == 0) {
            return new Point(1600, 1600);
        }

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float dmWidth = (float) dm.widthPixels;
        float dmHeight = (float) dm.heightPixels;


        // Example: a 1080x1920 screen and a 4000x3000 image give ratios 0.27 and 0.64, so the
        // result is (1080, 810).
        float widthRatio = dmWidth / (float) sizeX;
        float heightRatio = dmHeight / (float) sizeY;
        if (widthRatio > heightRatio) {
            return new Point((int) (sizeX * heightRatio), (int) (sizeY * heightRatio));
        } else {
            return new Point((int) (sizeX * widthRatio), (int) (sizeY * widthRatio));
        }

    }

    private static boolean isRotated90(final String path) {
        ExifInterface ei;
        boolean isRotated90 = false;
        try {
            ei = ExifUtils.openExif(path);
        } catch (IOException e) {
            Log.e(TAG, "could not read exif info of the image: " + path);
            return isRotated90;
        }

        // A missing orientation tag reads as -1 and counts as not rotated.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90
                || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            isRotated90 = true;
        }

        return isRotated90;
    }
}
