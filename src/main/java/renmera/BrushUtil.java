package renmera;

/**
 * The scale of the doodle brushes: how many image pixels one dp of the screen covers at the
 * image's fitted zoom, set by the doodle view whenever it lays its image out, so a brush size
 * given in dp is drawn at the same on-screen size on any picture.
 */
public final class BrushUtil {
    private static volatile float pixelScale = 1.0F;

    private BrushUtil() {
    }

    public static void setPixelScale(float scale) {
        if (scale > 0F && !Float.isInfinite(scale)) {
            pixelScale = scale;
        }
    }

    public static float getPixelScale() {
        return pixelScale;
    }

    /** A length in dp as image pixels at the current scale. */
    public static float dpToImagePx(float dp) {
        return dp * pixelScale;
    }
}
