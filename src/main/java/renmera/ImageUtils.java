/*
 * Collects view and image helpers. They animate a view's rotation, decode a file into a
 * downsampled bitmap turned upright by its EXIF orientation, and answer density and screen-size
 * queries. They also return texture coordinate arrays for a given rotation and flip.
 * decodeScaledBitmap relies on calculateInSampleSize, which reads the bounds filled in by a first
 * decode pass.
 */
package renmera;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.fennomex.camera.common.util.BitmapUtil;

import java.io.IOException;

public class ImageUtils {

    public static void animateRotation(View view, int deg) {
        // The animation starts from the current rotation, so going from 350 to 10 turns backward
        // through 340 degrees rather than forward 20.
        float fromDegrees = view.getRotation();
        float toDegrees = deg;
        ObjectAnimator.ofFloat(view, View.ROTATION, fromDegrees, toDegrees).start();
    }

    public static Bitmap loadScaledBitmap(Context context, String picturePath, int dstWidth, int dstHeight) {
        // Loads through GalleryHelper rather than through decodeScaledBitmap below.
        return GalleryHelper.INSTANCE.loadBitmapFromPath(context,picturePath,dstWidth,dstHeight);
    }

    public static Bitmap decodeScaledBitmap(String picturePath, int dstWidth, int dstHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, and
        // calculateInSampleSize needs those values before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);

        options.inSampleSize = calculateInSampleSize(options, dstWidth, dstHeight);
        options.inJustDecodeBounds = false;
        Bitmap scaledBitmap = BitmapFactory.decodeFile(picturePath, options);
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(picturePath);
            // Only 90 and 270 rotate the bitmap. Any other orientation, or an EXIF read that
            // throws IOException, returns the bitmap as decoded.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    scaledBitmap = BitmapUtil.rotate(scaledBitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    scaledBitmap = BitmapUtil.rotate(scaledBitmap, 270);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return scaledBitmap;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int dstWidth, int dstHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The sample size stays 1 unless the image exceeds the target in at least one dimension.
        if (height > dstHeight || width > dstWidth) {
            final int halfHeight = Math.round((float) height / (float) dstHeight);
            final int halfWidth = Math.round((float) width / (float) dstWidth);

            // Takes the smaller rounded ratio so neither side drops far below its target:
            // 4000x3000 into 1000x1000 gives width 4 and height 3, so the result is 3.
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }

        return inSampleSize;
    }

    public static float dpToPx(Context context, float dpValue) {
        // Converts using the density of the current display metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    // True when the height-to-width ratio is at most 1.75.
    public static boolean isTallScreen(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        float x = dm.widthPixels;
        float y = dm.heightPixels;
        // Worked example: 1080 by 1920 gives 1.78, so the result is false, while 1080 by 1800
        // gives 1.67, so the result is true.
        if (y / x <= 1.75f) {
            return true;
        }
        return false;
    }


    public static float[] getTextureCoords(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] rotatedTex;
        // The default branch covers every rotation other than 90, 180 and 270.
        switch (rotation) {
            default:
                rotatedTex = VertexData.TEXTURE_NO_ROTATION;
                break;
            case ROTATION_90:
                rotatedTex = VertexData.TEXTURE_ROTATED_90;
                break;
            case ROTATION_270:
                rotatedTex = VertexData.TEXTURE_ROTATED_270;
                break;
            case ROTATION_180:
                rotatedTex = VertexData.TEXTURE_ROTATED_180;
                break;
        }

        // Each flip builds a new array, so the shared VertexData tables are never modified. A
        // horizontal flip changes the even (x) entries and a vertical flip the odd (y) entries,
        // and both may apply in sequence.
        if (flipHorizontal) {
            rotatedTex = new float[]{
                    flip(rotatedTex[0]), rotatedTex[1],
                    flip(rotatedTex[2]), rotatedTex[3],
                    flip(rotatedTex[4]), rotatedTex[5],
                    flip(rotatedTex[6]), rotatedTex[7],
            };
        }
        if (flipVertical) {
            rotatedTex = new float[]{
                    rotatedTex[0], flip(rotatedTex[1]),
                    rotatedTex[2], flip(rotatedTex[3]),
                    rotatedTex[4], flip(rotatedTex[5]),
                    rotatedTex[6], flip(rotatedTex[7]),
            };
        }

        return rotatedTex;
    }

    private static float flip(final float value) {
        // Maps 0 to 1 and every other value to 0, which inverts coordinates that are exactly 0 or
        // 1.
        return value == 0.0f ? 1.0f : 0.0f;
    }

}
