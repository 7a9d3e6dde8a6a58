package com.belsaren.picku.free.utils;

/**
 * Work memory of the image-processing routines the edit tools run (the edge fade of the adjust
 * tool). One pixel buffer is kept between the previews of a tool, so each slider step reuses it
 * instead of allocating a new array; release() frees it when the tool is applied or closed.
 */
public final class CVNativeUtil {
    private static int[] pixels;

    private CVNativeUtil() {
    }

    /**
     * A buffer of exactly count pixels, kept while the size stays the same. Its contents are left
     * from the previous use.
     */
    public static synchronized int[] obtainPixels(int count) {
        if (pixels == null || pixels.length != count) {
            pixels = new int[count];
        }
        return pixels;
    }

    /**
     * Frees the work buffer; the next obtainPixels allocates again.
     */
    public static synchronized void release() {
        pixels = null;
    }
}
