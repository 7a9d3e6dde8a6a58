package com.belsaren.picku.free.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp conversions with the application's display metrics, read once when the application starts
 * (CameraApp.onCreate). Until then they use a density of 1.
 */
public final class DpUtils {
    private static float density = 1f;

    private DpUtils() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
    }

    /** dp to whole pixels, rounded to the nearest pixel. */
    public static int dp2px(float dp) {
        return Math.round(dp * density);
    }
}
