package renmera;

import android.content.Context;

/** Converts dp to pixels with the display density taken in init (1 until then). */
public final class DimenManager {
    private static final DimenManager INSTANCE = new DimenManager();

    private float density = 1f;

    private DimenManager() {
    }

    public static void init(Context context) {
        INSTANCE.density = context.getResources().getDisplayMetrics().density;
    }

    public static DimenManager getInstance() {
        return INSTANCE;
    }

    /** dp in pixels, rounded to the nearest whole pixel. */
    public int dpToPx(int dp) {
        return Math.round(dp * density);
    }
}
