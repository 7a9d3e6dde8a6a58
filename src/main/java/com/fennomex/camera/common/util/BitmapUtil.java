package com.fennomex.camera.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding, rotating, tinting, watermarking and saving of bitmaps.
 *
 * <p>Decoders take a target size: the picture is sub-sampled by the largest power of two that
 * keeps both sides at least that large, then scaled down to fit inside it. Where a decoder takes
 * a boolean {@code rotate}, a true value turns the result upright by the EXIF orientation the
 * data carries. Every decoder answers null for data it cannot read.
 */
public final class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    private BitmapUtil() {
    }

    // ---------------------------------------------------------------- decoding

    public static Bitmap decodeBitmap(byte[] data, int width, int height, boolean rotate) {
        return decodeSampled(data, width, height, rotate);
    }

    public static Bitmap decodeByteArray(byte[] data, int width, int height, boolean rotate) {
        return decodeSampled(data, width, height, rotate);
    }

    public static Bitmap decodeBytes(byte[] data, int width, int height, boolean rotate) {
        return decodeSampled(data, width, height, rotate);
    }

    /** Decodes JPEG/PNG/WebP bytes to fit inside width x height. */
    public static Bitmap decodeSampled(byte[] data, int width, int height, boolean rotate) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int degrees = rotate ? getExifRotation(new ByteArrayInputStream(data)) : 0;
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height, degrees);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        return fitAndRotate(bitmap, width, height, degrees);
    }

    /** Decodes a file whole, at its own size and orientation as stored. */
    public static Bitmap decodeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Decodes a result file a server job wrote (a mask, say) whole; same as {@link #decodeFile(String)}. */
    public static Bitmap decodeResult(String path) {
        return decodeFile(path);
    }

    /** Decodes a file to fit inside width x height. */
    public static Bitmap decodeFile(String path, int width, int height, boolean rotate) {
        return decodeSampled(path, (float) width, (float) height, rotate, Bitmap.Config.ARGB_8888);
    }

    /** Decodes a file to fit inside width x height, in the given pixel format. */
    public static Bitmap decodeSampled(String path, float width, float height, boolean rotate,
                                       Bitmap.Config config) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int degrees = rotate ? getExifRotation(path) : 0;
        int w = Math.max(1, Math.round(width));
        int h = Math.max(1, Math.round(height));
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, w, h, degrees);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config != null ? config : Bitmap.Config.ARGB_8888;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
        return fitAndRotate(bitmap, w, h, degrees);
    }

    /**
     * Decodes a picture the user picked to fit inside width x height, upright. The path may also
     * be a content Uri, which is read through the context.
     */
    public static Bitmap decodeSampledBitmap(String path, float width, float height, Context context) {
        if (path != null && path.startsWith("content://") && context != null) {
            try (InputStream in = context.getContentResolver().openInputStream(android.net.Uri.parse(path))) {
                if (in == null) {
                    return null;
                }
                return decodeSampled(readAll(in), Math.round(width), Math.round(height), true);
            } catch (IOException | SecurityException e) {
                return null;
            }
        }
        return decodeSampled(path, width, height, true, Bitmap.Config.ARGB_8888);
    }

    /** Same as {@link #decodeSampledBitmap(String, float, float, Context)}. */
    public static Bitmap decodeScaled(String path, float width, float height, Context context) {
        return decodeSampledBitmap(path, width, height, context);
    }

    /** Clockwise degrees (0, 90, 180 or 270) that the file's EXIF orientation asks for. */
    public static int getExifRotation(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        try {
            return degreesOf(new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static int getExifRotation(InputStream in) {
        try {
            return degreesOf(new ExifInterface(in).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static int degreesOf(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Largest power of two that keeps both sides at or above the target; the sides are swapped
     * first when the picture will be turned a quarter.
     */
    private static int sampleSize(int srcWidth, int srcHeight, int width, int height, int degrees) {
        if (degrees == 90 || degrees == 270) {
            int t = srcWidth;
            srcWidth = srcHeight;
            srcHeight = t;
        }
        if (width <= 0 || height <= 0) {
            return 1;
        }
        int sample = 1;
        while (srcWidth / (sample * 2) >= width && srcHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    private static Bitmap fitAndRotate(Bitmap bitmap, int width, int height, int degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int rw = (degrees == 90 || degrees == 270) ? h : w;
        int rh = (degrees == 90 || degrees == 270) ? w : h;
        float scale = 1F;
        if (width > 0 && height > 0 && (rw > width || rh > height)) {
            scale = Math.min(width / (float) rw, height / (float) rh);
        }
        if (scale == 1F && degrees == 0) {
            return bitmap;
        }
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- making and changing

    /** A transparent ARGB_8888 bitmap of the given size. */
    public static Bitmap createEmptyBitmap(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        return bitmap;
    }

    /** A new bitmap turned clockwise by the given degrees; the source is left as it is. */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (isInvalid(bitmap) || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A copy of the bitmap painted in one colour: every pixel keeps its alpha and takes the colour
     * (the shape of a sticker, say, in a new colour).
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        if (isInvalid(bitmap)) {
            return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * The drawable resource drawn into a bitmap at its own size (24 dp where it has none) and
     * painted in one colour, as {@link #tintBitmap} does. Null when the resource cannot be read.
     */
    public static Bitmap createTintedBitmap(Context context, int drawableRes, int color) {
        if (context == null) {
            return null;
        }
        android.graphics.drawable.Drawable drawable;
        try {
            drawable = androidx.core.content.ContextCompat.getDrawable(context, drawableRes);
        } catch (RuntimeException e) {
            return null;
        }
        if (drawable == null) {
            return null;
        }
        int fallback = Math.round(24 * context.getResources().getDisplayMetrics().density);
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallback;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallback;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        Bitmap tinted = tintBitmap(bitmap, color);
        if (tinted != bitmap) {
            bitmap.recycle();
        }
        return tinted;
    }

    /** Null, recycled or without pixels. */
    public static boolean isInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0;
    }

    /** Invalid, or every pixel fully transparent (a layer with nothing drawn on it). */
    public static boolean isEmpty(Bitmap bitmap) {
        if (isInvalid(bitmap)) {
            return true;
        }
        if (!bitmap.hasAlpha()) {
            return false;
        }
        int width = bitmap.getWidth();
        int[] row = new int[width];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int pixel : row) {
                if (Color.alpha(pixel) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- watermark

    /**
     * Draws the app's watermark (its name, in white with a soft shadow) into the bottom right
     * corner of the picture as it will be seen: {@code orientation} is the clockwise turn (0, 90,
     * 180, 270) that makes the stored pixels upright. The text height is 1/30 of the shorter
     * side. A mutable bitmap is drawn on in place; otherwise a mutable copy is made. width and
     * height are the picture's size; zero or less takes the bitmap's own.
     */
    public static Bitmap addWatermark(Bitmap bitmap, int width, int height, int orientation, Context context) {
        if (isInvalid(bitmap) || context == null) {
            return bitmap;
        }
        Bitmap target = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (target == null) {
            return bitmap;
        }
        int w = target.getWidth();
        int h = target.getHeight();
        int turn = ((orientation % 360) + 360) % 360;
        // Size of the picture once upright.
        int uprightW = (turn == 90 || turn == 270) ? h : w;
        int uprightH = (turn == 90 || turn == 270) ? w : h;
        String text = watermarkText(context);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12F, Math.min(uprightW, uprightH) / 30F));
        paint.setShadowLayer(paint.getTextSize() / 8F, 0F, 0F, 0x80000000);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float margin = paint.getTextSize() * 0.6F;
        float x = uprightW - margin - bounds.width() - bounds.left;
        float y = uprightH - margin - bounds.bottom;

        Canvas canvas = new Canvas(target);
        canvas.save();
        // Map the upright frame onto the stored pixels: turning the canvas back by the same
        // amount puts the text where it will be seen.
        switch (turn) {
            case 90:
                canvas.translate(w, 0);
                canvas.rotate(90);
                break;
            case 180:
                canvas.translate(w, h);
                canvas.rotate(180);
                break;
            case 270:
                canvas.translate(0, h);
                canvas.rotate(270);
                break;
            default:
                break;
        }
        canvas.drawText(text, x, y, paint);
        canvas.restore();
        return target;
    }

    /** Same as {@link #addWatermark}. */
    public static Bitmap applyWatermark(Bitmap bitmap, int width, int height, int orientation, Context context) {
        return addWatermark(bitmap, width, height, orientation, context);
    }

    /** The picture as it is shared or saved: with the watermark, see {@link #addWatermark}. */
    public static Bitmap processBitmap(Bitmap bitmap, int width, int height, int orientation, Context context) {
        return addWatermark(bitmap, width, height, orientation, context);
    }

    private static String watermarkText(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        String text = label != null ? label.toString().trim() : "";
        return text.isEmpty() ? context.getPackageName() : text;
    }

    // ---------------------------------------------------------------- saving

    /** Writes the bitmap as PNG (lossless, keeps transparency). True when written. */
    public static boolean savePng(Bitmap bitmap, String path) {
        return write(bitmap, path, Bitmap.CompressFormat.PNG, 100, null);
    }

    /** Same as {@link #savePng}. */
    public static boolean save(Bitmap bitmap, String path) {
        return savePng(bitmap, path);
    }

    /** Same as {@link #savePng}. */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return savePng(bitmap, path);
    }

    /** Writes the bitmap as JPEG at the given quality (0..100). True when written. */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        return write(bitmap, path, Bitmap.CompressFormat.JPEG, quality, null);
    }

    /**
     * Writes the bitmap in the format its name asks for (".png" gives PNG, anything else JPEG at
     * the given quality). The file is opened through {@link com.fennomex.camera.lite.utils.StorageUtils},
     * so a path on a granted SD card works too. True when written.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String path, int quality) {
        Bitmap.CompressFormat format = path != null && path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        return write(bitmap, path, format, quality, context);
    }

    /** Same as {@link #saveBitmap(Context, Bitmap, String, int)}. */
    public static boolean save(Context context, Bitmap bitmap, String path, int quality) {
        return saveBitmap(context, bitmap, path, quality);
    }

    /** Writes the bitmap as JPEG at the given quality. True when written. */
    public static boolean saveJpeg(Context context, Bitmap bitmap, String path, int quality) {
        return write(bitmap, path, Bitmap.CompressFormat.JPEG, quality, context);
    }

    private static boolean write(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality,
                                 Context context) {
        if (isInvalid(bitmap) || TextUtils.isEmpty(path)) {
            return false;
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = context != null
                    ? com.fennomex.camera.lite.utils.StorageUtils.openOutputStream(context, path)
                    : new FileOutputStream(path);
            if (out == null) {
                return false;
            }
            boolean ok = bitmap.compress(format, Math.max(0, Math.min(100, quality)), out);
            out.flush();
            return ok;
        } catch (Exception e) {
            android.util.Log.w(TAG, "cannot write " + path, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
