package renmera;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * HDR look for captured photos, computed on the CPU. One image gets local contrast: each of
 * nTiles x nTiles tiles has its own (clipped) histogram equalisation of the luminance, the mappings
 * are blended between tile centres and mixed with the original by hdrAlpha. Several exposures of
 * one scene are first merged into radiance (each pixel weighted by how well exposed it is) and
 * tone mapped back to 8 bits with the chosen algorithm, then get the same local contrast. The
 * result replaces the list's content: it is the list's only element afterwards.
 */
public class HdrProcessor {

    public enum ToneMapAlgorithm {
        /** Reinhard's operator with a white point: L (1 + L / white^2) / (1 + L). */
        TONEMAPALGORITHM_REINHARD
    }

    /** Told the order of the inputs from darkest to brightest, when process sorted them. */
    public interface SortCallback {
        void sortOrder(List<Integer> order);
    }

    private static final float GAMMA = 2.2f;

    /** Working buffers, kept between calls and freed by release(). */
    private int[] pixels;
    private float[] luminance;

    /** The context is not needed for the CPU path; it is taken for the callers' convenience. */
    public HdrProcessor(Context context) {
    }

    /**
     * @param bitmaps one image, or several exposures of the same size; afterwards it holds only
     *     the result
     * @param releaseBitmaps recycle the inputs that are not the result
     * @param sortCallback told the darkest-to-brightest order when the inputs are sorted here; may
     *     be null
     * @param assumeSorted the inputs are already ordered from darkest to brightest
     * @param output bitmap of the same size to write the result into; null writes into the first
     *     input when it is mutable, else into a new bitmap
     * @param hdrAlpha strength of the local contrast, 0 (none) to 1
     * @param nTiles tiles per side for the local contrast
     * @param algorithm tone mapping of merged exposures
     */
    public void process(List<Bitmap> bitmaps, boolean releaseBitmaps, SortCallback sortCallback, boolean assumeSorted,
                        Bitmap output, float hdrAlpha, int nTiles, ToneMapAlgorithm algorithm) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            throw new IllegalArgumentException("no bitmaps to process");
        }
        Bitmap first = bitmaps.get(0);
        int width = first.getWidth();
        int height = first.getHeight();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                throw new IllegalArgumentException("bitmaps differ in size");
            }
        }
        int count = width * height;
        if (pixels == null || pixels.length < count) {
            pixels = new int[count];
            luminance = new float[count];
        }

        List<Bitmap> inputs = new ArrayList<>(bitmaps);
        if (inputs.size() == 1) {
            first.getPixels(pixels, 0, width, 0, 0, width, height);
        } else {
            if (!assumeSorted) {
                inputs = sortByBrightness(inputs, sortCallback);
            }
            mergeExposures(inputs, width, height, algorithm);
        }
        applyLocalContrast(width, height, hdrAlpha, nTiles);

        Bitmap result = output;
        if (result == null) {
            result = first.isMutable() ? first : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);

        if (releaseBitmaps) {
            for (Bitmap bitmap : inputs) {
                if (bitmap != result && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        bitmaps.clear();
        bitmaps.add(result);
    }

    /** Frees the working buffers; the processor can still be used and allocates them again. */
    public void release() {
        pixels = null;
        luminance = null;
    }

    private List<Bitmap> sortByBrightness(List<Bitmap> inputs, SortCallback sortCallback) {
        final float[] brightness = new float[inputs.size()];
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < inputs.size(); i++) {
            brightness[i] = meanLuminance(inputs.get(i));
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(brightness[a], brightness[b]);
            }
        });
        if (sortCallback != null) {
            sortCallback.sortOrder(order);
        }
        List<Bitmap> sorted = new ArrayList<>();
        for (Integer index : order) {
            sorted.add(inputs.get(index));
        }
        return sorted;
    }

    /** Mean luminance (0 to 255) over a grid of at most about 64 x 64 samples. */
    private static float meanLuminance(Bitmap bitmap) {
        int stepX = Math.max(1, bitmap.getWidth() / 64);
        int stepY = Math.max(1, bitmap.getHeight() / 64);
        double sum = 0;
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y += stepY) {
            for (int x = 0; x < bitmap.getWidth(); x += stepX) {
                sum += luma(bitmap.getPixel(x, y));
                n++;
            }
        }
        return n == 0 ? 0 : (float) (sum / n);
    }

    private static float luma(int color) {
        return 0.299f * ((color >> 16) & 0xFF) + 0.587f * ((color >> 8) & 0xFF) + 0.114f * (color & 0xFF);
    }

    private static float toLinear(int value) {
        return (float) Math.pow(value / 255f, GAMMA);
    }

    private static int fromLinear(float value) {
        int v = Math.round((float) Math.pow(Math.max(0f, Math.min(1f, value)), 1f / GAMMA) * 255f);
        return Math.max(0, Math.min(255, v));
    }

    /**
     * Radiance of each pixel from the exposures (ordered darkest first), relative to the middle
     * exposure, then tone mapped into pixels.
     */
    private void mergeExposures(List<Bitmap> inputs, int width, int height, ToneMapAlgorithm algorithm) {
        int n = inputs.size();
        int base = n / 2;
        float baseMean = Math.max(1f, meanLuminance(inputs.get(base)));
        float[] exposure = new float[n];
        for (int i = 0; i < n; i++) {
            float mean = Math.max(1f, meanLuminance(inputs.get(i)));
            exposure[i] = (float) Math.pow(mean / baseMean, GAMMA);
        }
        int count = width * height;
        float[] radiance = new float[count * 3];
        int[] row = new int[width];
        float maxRadiance = 0f;
        for (int y = 0; y < height; y++) {
            float[] sum = new float[width * 3];
            float[] weights = new float[width];
            for (int i = 0; i < n; i++) {
                inputs.get(i).getPixels(row, 0, width, 0, y, width, 1);
                for (int x = 0; x < width; x++) {
                    int c = row[x];
                    int r = (c >> 16) & 0xFF;
                    int g = (c >> 8) & 0xFF;
                    int b = c & 0xFF;
                    // Hat weight: mid-tones count most, clipped shadows and highlights least.
                    float w = 1f - Math.abs(luma(c) / 127.5f - 1f);
                    w = Math.max(w, 0.001f);
                    sum[x * 3] += w * toLinear(r) / exposure[i];
                    sum[x * 3 + 1] += w * toLinear(g) / exposure[i];
                    sum[x * 3 + 2] += w * toLinear(b) / exposure[i];
                    weights[x] += w;
                }
            }
            for (int x = 0; x < width; x++) {
                int p = (y * width + x) * 3;
                for (int k = 0; k < 3; k++) {
                    float v = sum[x * 3 + k] / weights[x];
                    radiance[p + k] = v;
                    maxRadiance = Math.max(maxRadiance, v);
                }
            }
        }
        float white = Math.max(maxRadiance, 1e-4f);
        float white2 = white * white;
        int[] rgb = new int[3];
        for (int i = 0; i < count; i++) {
            for (int k = 0; k < 3; k++) {
                float v = radiance[i * 3 + k];
                float mapped;
                switch (algorithm) {
                    case TONEMAPALGORITHM_REINHARD:
                    default:
                        mapped = v * (1f + v / white2) / (1f + v);
                        break;
                }
                rgb[k] = fromLinear(mapped);
            }
            pixels[i] = 0xFF000000 | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
        }
    }

    /** Tiled, clipped histogram equalisation of the luminance, mixed in by alpha. */
    private void applyLocalContrast(int width, int height, float alpha, int nTiles) {
        if (alpha <= 0f || nTiles <= 0) {
            return;
        }
        alpha = Math.min(1f, alpha);
        int count = width * height;
        for (int i = 0; i < count; i++) {
            luminance[i] = luma(pixels[i]);
        }
        int tilesX = Math.min(nTiles, width);
        int tilesY = Math.min(nTiles, height);
        float tileW = width / (float) tilesX;
        float tileH = height / (float) tilesY;
        float[][][] maps = new float[tilesY][tilesX][];
        for (int ty = 0; ty < tilesY; ty++) {
            for (int tx = 0; tx < tilesX; tx++) {
                int x0 = (int) (tx * tileW);
                int x1 = tx == tilesX - 1 ? width : (int) ((tx + 1) * tileW);
                int y0 = (int) (ty * tileH);
                int y1 = ty == tilesY - 1 ? height : (int) ((ty + 1) * tileH);
                maps[ty][tx] = equalisation(x0, x1, y0, y1, width);
            }
        }
        for (int y = 0; y < height; y++) {
            // Position between tile centres, for the blend of the four nearest mappings.
            float fy = (y + 0.5f) / tileH - 0.5f;
            int ty0 = Math.max(0, Math.min(tilesY - 1, (int) Math.floor(fy)));
            int ty1 = Math.min(tilesY - 1, ty0 + 1);
            float wy = Math.max(0f, Math.min(1f, fy - ty0));
            for (int x = 0; x < width; x++) {
                float fx = (x + 0.5f) / tileW - 0.5f;
                int tx0 = Math.max(0, Math.min(tilesX - 1, (int) Math.floor(fx)));
                int tx1 = Math.min(tilesX - 1, tx0 + 1);
                float wx = Math.max(0f, Math.min(1f, fx - tx0));
                int i = y * width + x;
                float l = luminance[i];
                int bin = Math.max(0, Math.min(255, (int) l));
                float top = maps[ty0][tx0][bin] * (1 - wx) + maps[ty0][tx1][bin] * wx;
                float bottom = maps[ty1][tx0][bin] * (1 - wx) + maps[ty1][tx1][bin] * wx;
                float equalised = top * (1 - wy) + bottom * wy;
                float target = l * (1 - alpha) + equalised * alpha;
                float scale = l < 1f ? 1f : target / l;
                int c = pixels[i];
                int r = clamp(((c >> 16) & 0xFF) * scale);
                int g = clamp(((c >> 8) & 0xFF) * scale);
                int b = clamp((c & 0xFF) * scale);
                pixels[i] = (c & 0xFF000000) | (r << 16) | (g << 8) | b;
            }
        }
    }

    /** The equalising map (0 to 255 for each luminance bin) of one tile, its histogram clipped at four times the mean. */
    private float[] equalisation(int x0, int x1, int y0, int y1, int width) {
        int[] histogram = new int[256];
        int total = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                histogram[Math.max(0, Math.min(255, (int) luminance[y * width + x]))]++;
                total++;
            }
        }
        float[] map = new float[256];
        if (total == 0) {
            for (int i = 0; i < 256; i++) {
                map[i] = i;
            }
            return map;
        }
        int limit = Math.max(1, 4 * total / 256);
        int excess = 0;
        for (int i = 0; i < 256; i++) {
            if (histogram[i] > limit) {
                excess += histogram[i] - limit;
                histogram[i] = limit;
            }
        }
        float spread = excess / 256f;
        float cumulative = 0f;
        for (int i = 0; i < 256; i++) {
            cumulative += histogram[i] + spread;
            map[i] = 255f * cumulative / total;
        }
        return map;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
