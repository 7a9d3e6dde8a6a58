package renmera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;

/**
 * Writes bitmaps to the app's image cache or to the photo folder and hands back the path. The
 * boolean of the short forms picks PNG (true) or JPEG (false). An instance saves one photo to the
 * gallery, with the watermark when asked, through {@link #execute()}.
 */
public class ImageCacheUtil {

    private static final int JPEG_QUALITY = 95;

    private final Context context;
    private final String targetPath;
    private final Bitmap bitmap;
    private final boolean watermark;

    /**
     * @param targetPath where the photo goes; empty picks a new name in the photo folder
     */
    public ImageCacheUtil(Context context, String targetPath, Bitmap bitmap, boolean watermark) {
        this.context = context;
        this.targetPath = targetPath;
        this.bitmap = bitmap;
        this.watermark = watermark;
    }

    /**
     * Saves the photo and tells the media scanner. Returns the path, or null when nothing was
     * written.
     */
    public String execute() {
        if (context == null || BitmapUtil.isInvalid(bitmap)) {
            return null;
        }
        String path = TextUtils.isEmpty(targetPath)
                ? StorageUtils.createPhotoFilePath(context, ".jpg") : targetPath;
        if (path == null) {
            return null;
        }
        Bitmap out = bitmap;
        if (watermark) {
            // The watermark is drawn on a copy, so the caller's bitmap stays clean.
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            if (copy != null) {
                out = BitmapUtil.addWatermark(copy, copy.getWidth(), copy.getHeight(), 0, context);
                if (out == null) {
                    out = copy;
                }
            }
        }
        boolean ok = saveBitmap(context, out, path, path.toLowerCase().endsWith(".png"), true, JPEG_QUALITY);
        if (out != bitmap && out != null) {
            out.recycle();
        }
        return ok ? path : null;
    }

    /**
     * Writes the bitmap into the image cache. Returns the path, or null when it could not be
     * written.
     */
    public static String saveToCache(Context context, Bitmap bitmap, boolean isPng) {
        if (context == null || BitmapUtil.isInvalid(bitmap)) {
            return null;
        }
        String path = StorageUtils.createCacheImageFilePath(context, isPng ? ".png" : ".jpg");
        if (path == null) {
            return null;
        }
        return write(bitmap, path, isPng, JPEG_QUALITY) ? path : null;
    }

    /** Same as {@link #saveToCache(Context, Bitmap, boolean)}. */
    public static String cacheBitmap(Context context, Bitmap bitmap, boolean isPng) {
        return saveToCache(context, bitmap, isPng);
    }

    /** Same as {@link #saveToCache(Context, Bitmap, boolean)}. */
    public static String createCacheImage(Context context, Bitmap bitmap, boolean isPng) {
        return saveToCache(context, bitmap, isPng);
    }

    /** A JPEG copy in the image cache. */
    public static String saveBitmapToCache(Context context, Bitmap bitmap) {
        return saveToCache(context, bitmap, false);
    }

    /**
     * Writes the bitmap into the app's own data folder, which outlives the cache. Returns the path,
     * or null when it could not be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, boolean isPng) {
        if (context == null || BitmapUtil.isInvalid(bitmap)) {
            return null;
        }
        String path = StorageUtils.createImageFilePath(context, isPng ? ".png" : ".jpg");
        if (path == null) {
            // No data folder: the cache still gives the caller a file.
            return saveToCache(context, bitmap, isPng);
        }
        return write(bitmap, path, isPng, JPEG_QUALITY) ? path : null;
    }

    /** A JPEG copy in the app's data folder. */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        return saveBitmap(context, bitmap, false);
    }

    /**
     * Writes the bitmap to the given path (through StorageUtils, so an SD card path works) and,
     * with scan, makes it visible to gallery apps. True when written.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String path, boolean isPng,
                                     boolean scan, int quality) {
        if (context == null || BitmapUtil.isInvalid(bitmap) || TextUtils.isEmpty(path)) {
            return false;
        }
        boolean ok = isPng
                ? BitmapUtil.savePng(bitmap, path)
                : BitmapUtil.saveJpeg(context, bitmap, path, quality);
        if (ok && scan) {
            scanFile(context, path);
        }
        return ok;
    }

    /**
     * Decodes the image at srcPath (turned upright by its EXIF rotation) and writes it to
     * destPath as JPEG. With scan, the new file is announced to gallery apps. True when written.
     */
    public static boolean cacheImage(Context context, String srcPath, String destPath, boolean scan) {
        if (context == null || TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        Bitmap bitmap = BitmapUtil.decodeFile(srcPath);
        if (bitmap == null) {
            return false;
        }
        int rotation = BitmapUtil.getExifRotation(srcPath);
        if (rotation != 0) {
            bitmap = BitmapUtil.rotate(bitmap, rotation);
        }
        return saveBitmap(context, bitmap, destPath, false, scan, JPEG_QUALITY);
    }

    private static boolean write(Bitmap bitmap, String path, boolean isPng, int quality) {
        return isPng ? BitmapUtil.savePng(bitmap, path) : BitmapUtil.saveBitmap(bitmap, path, quality);
    }

    private static void scanFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }
}
