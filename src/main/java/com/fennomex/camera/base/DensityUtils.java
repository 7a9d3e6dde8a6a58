package com.fennomex.camera.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.util.Size;
import android.util.TypedValue;

/**
 * Unit conversion (dp and sp to pixels) and plain size look-ups for the views.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp to whole pixels, rounded to the nearest pixel: 16 dp at a density of 2.0 gives 32 px.
     */
    public static int dpToPx(Context context, float dp) {
        return round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /** dp to whole pixels with the system's display density, for code that has no context at hand. */
    public static int dpToPx(float dp) {
        return round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Same as {@link #dpToPx(float)}: the system's display density, no context needed. */
    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Same as {@link #dpToPx(float)}. */
    public static int dp(float dp) {
        return dpToPx(dp);
    }

    /** sp to whole pixels with the user's font scale: 13 sp at a scaled density of 3.0 gives 39 px. */
    public static int spToPx(Context context, float sp) {
        return round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
    }

    /** Width of the display in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Pixel size of the image file at {@code path}, read from its header without decoding the
     * pixels; null when the path is empty or the file is not a readable image.
     */
    public static Size getImageSize(Context context, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new Size(options.outWidth, options.outHeight);
    }

    private static int round(float px) {
        return (int) (px + (px >= 0 ? 0.5F : -0.5F));
    }
}
