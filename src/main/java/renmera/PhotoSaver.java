package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.belsaren.picku.free.model.AspectRatio;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes a captured photo where its SaveParams say (a new photo file when they name no Uri) and
 * tells the listener the saved path. Camera bytes are decoded, mirrored when asked, cut to the
 * crop's ratio (a 1:1 crop is taken from a 4:3 picture) and written turned upright through
 * BitmapSaver; the result page then puts the filter (by the id reported) and, as it saves, the
 * watermark on it. With no bytes the picture is already at the output Uri (PhotoRenderer wrote it,
 * and its no-watermark copy to the extra Uri) and only the result is reported. The work runs on
 * TaskExecutor's thread, so the camera is free at once.
 */
public final class PhotoSaver {

    private PhotoSaver() {
    }

    public static void save(final byte[] data, final SaveParams params) {
        TaskExecutor.getInstance().execute(() -> saveNow(data, params));
    }

    private static void saveNow(byte[] data, SaveParams params) {
        // Camera bytes with no output Uri go to a new photo file, as PhotoRenderer does.
        String path = params.outputUri != null ? toPath(params.outputUri)
                : data == null ? null : StorageUtils.createPhotoFilePath(EditorAppHelper.getAppContext(), ".jpg");
        boolean saved = data == null ? path != null : write(data, params, path);
        if (params.listener != null) {
            // Heard on the main thread (the listener moves between screens). The no-watermark copy is
            // the extra Uri's file; camera bytes have none yet, so the result page writes it as it
            // saves. A save carries no trick key. A failed save reports no path and a filter id of
            // -1; progress is 1 of 1 either way.
            final String result = saved ? path : null;
            final String noWatermark = saved && params.extraUri != null ? toPath(params.extraUri) : null;
            final int filterId = saved ? params.filterId : -1;
            new Handler(Looper.getMainLooper()).post(() -> params.listener.onResult(result, noWatermark, null, filterId, 1, 1));
        }
    }

    private static boolean write(byte[] data, SaveParams params, String path) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null || path == null) {
            return false;
        }
        if (params.mirrored) {
            Matrix matrix = new Matrix();
            matrix.postScale(-1f, 1f);
            Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (flipped != bitmap) {
                bitmap.recycle();
                bitmap = flipped;
            }
        }
        Bitmap cropped = crop(bitmap, params.cropType);
        if (cropped != bitmap) {
            bitmap.recycle();
            bitmap = cropped;
        }
        try (OutputStream os = params.outputUri == null
                ? StorageUtils.openOutputStream(EditorAppHelper.getAppContext(), path) : open(params.outputUri)) {
            BitmapSaver.save(bitmap, os, params.rotation, bitmap.getWidth(), bitmap.getHeight());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * The middle of the picture at the crop's ratio, its long side along the picture's long side
     * (the camera takes a 1:1 crop from a 4:3 picture); the picture itself when the crop has no
     * ratio or the picture has it already.
     */
    private static Bitmap crop(Bitmap bitmap, CropType cropType) {
        AspectRatio ratio = cropType == null ? null : CropType.toAspectRatio(cropType);
        if (ratio == null) {
            return bitmap;
        }
        float longOverShort = (float) Math.max(ratio.getX(), ratio.getY()) / Math.min(ratio.getX(), ratio.getY());
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int keptLong = Math.min(longSide, Math.round(shortSide * longOverShort));
        int keptShort = Math.min(shortSide, Math.round(longSide / longOverShort));
        boolean wide = bitmap.getWidth() >= bitmap.getHeight();
        int w = wide ? keptLong : keptShort;
        int h = wide ? keptShort : keptLong;
        if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }

    private static OutputStream open(Uri uri) throws Exception {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return new FileOutputStream(file);
        }
        Context context = EditorAppHelper.getAppContext();
        return context.getContentResolver().openOutputStream(uri);
    }

    private static String toPath(Uri uri) {
        return uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }
}
