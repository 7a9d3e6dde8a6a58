package com.fennomex.camera.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap as a JPEG file and, if asked, adds it to the gallery.
 */
public final class ImageSaveUtils {
    private ImageSaveUtils() {
    }

    /**
     * @param quality JPEG quality 0 to 100
     * @return whether the file was written
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String filePath, boolean isScan, int quality) {
        if (bitmap == null || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), stream);
            stream.flush();
        } catch (IOException e) {
            return false;
        }
        if (isScan) {
            MediaUtils.addImageToGallery(file, context, bitmap.getWidth(), bitmap.getHeight(), 0);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return true;
    }
}
