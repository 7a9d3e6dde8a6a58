package com.camera.lite.business.filter;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads a .cube colour table (the lookup file of a type 1 filter): "LUT_3D_SIZE n", then n*n*n
 * lines "r g b" of fractions, red changing fastest. load gives the table as RGB bytes in the same
 * order (what the 3D-LUT layers take); toLookupImage turns such a table into the 512x512 lookup
 * image ImageFilter draws with.
 */
public final class FilterLoader {
    private final File file;

    private FilterLoader(File file) {
        this.file = file;
    }

    public static FilterLoader open(File file) {
        return new FilterLoader(file);
    }

    /**
     * The table, or null when the file is missing, has no size or holds fewer entries than its
     * size asks for. Values outside 0..1 are clamped.
     */
    public byte[] load() {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            int size = 0;
            byte[] table = null;
            int index = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("LUT_3D_SIZE")) {
                    size = Integer.parseInt(line.substring("LUT_3D_SIZE".length()).trim());
                    if (size < 2 || size > 256) {
                        return null;
                    }
                    table = new byte[size * size * size * 3];
                    continue;
                }
                char first = line.charAt(0);
                if (table == null || !(Character.isDigit(first) || first == '-' || first == '.')) {
                    // TITLE, DOMAIN_MIN, DOMAIN_MAX and other keywords
                    continue;
                }
                String[] parts = line.split("\\s+");
                if (parts.length < 3 || index + 3 > table.length) {
                    continue;
                }
                for (int c = 0; c < 3; c++) {
                    float v = Float.parseFloat(parts[c]);
                    table[index++] = (byte) Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
                }
            }
            return table != null && index == table.length ? table : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The table as a 512x512 lookup image: 8x8 tiles of 64x64, tile i for blue level i (row by
     * row), red across and green down a tile; the table is sampled between its entries. Null for
     * a table that is null or not a cube of RGB entries.
     */
    public static Bitmap toLookupImage(byte[] table) {
        if (table == null || table.length < 24) {
            return null;
        }
        int size = (int) Math.round(Math.cbrt(table.length / 3.0));
        if (size * size * size * 3 != table.length) {
            return null;
        }
        int[] pixels = new int[512 * 512];
        float[] rgb = new float[3];
        for (int b = 0; b < 64; b++) {
            int tileX = (b % 8) * 64;
            int tileY = (b / 8) * 64;
            for (int g = 0; g < 64; g++) {
                for (int r = 0; r < 64; r++) {
                    sample(table, size, r / 63f, g / 63f, b / 63f, rgb);
                    pixels[(tileY + g) * 512 + tileX + r] = 0xff000000
                            | (Math.round(rgb[0]) << 16) | (Math.round(rgb[1]) << 8) | Math.round(rgb[2]);
                }
            }
        }
        return Bitmap.createBitmap(pixels, 512, 512, Bitmap.Config.ARGB_8888);
    }

    /** Trilinear sample of the table at fractions r, g, b; out gets 0..255 per channel. */
    private static void sample(byte[] table, int size, float r, float g, float b, float[] out) {
        float x = r * (size - 1), y = g * (size - 1), z = b * (size - 1);
        int x0 = (int) x, y0 = (int) y, z0 = (int) z;
        int x1 = Math.min(x0 + 1, size - 1), y1 = Math.min(y0 + 1, size - 1), z1 = Math.min(z0 + 1, size - 1);
        float fx = x - x0, fy = y - y0, fz = z - z0;
        for (int c = 0; c < 3; c++) {
            float c00 = lerp(at(table, size, x0, y0, z0, c), at(table, size, x1, y0, z0, c), fx);
            float c10 = lerp(at(table, size, x0, y1, z0, c), at(table, size, x1, y1, z0, c), fx);
            float c01 = lerp(at(table, size, x0, y0, z1, c), at(table, size, x1, y0, z1, c), fx);
            float c11 = lerp(at(table, size, x0, y1, z1, c), at(table, size, x1, y1, z1, c), fx);
            out[c] = lerp(lerp(c00, c10, fy), lerp(c01, c11, fy), fz);
        }
    }

    private static float at(byte[] table, int size, int x, int y, int z, int c) {
        return table[((z * size + y) * size + x) * 3 + c] & 0xff;
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }
}
