package renmera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes a captured photo where its SaveParams say (a new photo file when they name no Uri) and
 * tells the listener the saved path. Camera
 * bytes are decoded, mirrored when asked and written rotated through BitmapSaver; with no bytes the
 * picture is already at the output Uri and only the result is reported. The work runs on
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
            // Heard on the main thread (the listener moves between screens). The saved file is both
            // the photo and its no-watermark copy; a save carries no trick key. A failed save
            // reports no path and a filter id of -1; progress is 1 of 1 either way.
            final String result = saved ? path : null;
            final int filterId = saved ? params.filterId : -1;
            new Handler(Looper.getMainLooper()).post(() -> params.listener.onResult(result, result, null, filterId, 1, 1));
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
        int width = params.width > 0 ? params.width : bitmap.getWidth();
        int height = params.height > 0 ? params.height : bitmap.getHeight();
        try (OutputStream os = params.outputUri == null
                ? StorageUtils.openOutputStream(EditorAppHelper.getAppContext(), path) : open(params.outputUri)) {
            BitmapSaver.save(bitmap, os, params.rotation, width, height);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            bitmap.recycle();
        }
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
