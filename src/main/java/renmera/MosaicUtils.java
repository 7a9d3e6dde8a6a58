package renmera;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Builds mosaic (pixelated) copies of a bitmap for the mosaic menu.
 */
public final class MosaicUtils {

    private MosaicUtils() {
    }

    /**
     * Returns a new bitmap of the source's size in which every blockSize x blockSize square inside
     * region (the whole bitmap when region is null) is filled with the average colour of its
     * pixels; pixels outside region are copied unchanged. A null source gives null.
     */
    public static Bitmap createMosaicBitmap(Bitmap source, Rect region, int blockSize) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int block = Math.max(1, blockSize);
        Rect area = region == null ? new Rect(0, 0, width, height) : new Rect(region);
        if (!area.intersect(0, 0, width, height)) {
            return source.copy(Bitmap.Config.ARGB_8888, true);
        }
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int top = area.top; top < area.bottom; top += block) {
            int bottom = Math.min(top + block, area.bottom);
            for (int left = area.left; left < area.right; left += block) {
                int right = Math.min(left + block, area.right);
                long a = 0, r = 0, g = 0, b = 0;
                int count = (right - left) * (bottom - top);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int c = pixels[y * width + x];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                    }
                }
                int color = (int) (a / count) << 24 | (int) (r / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * width + x] = color;
                    }
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
