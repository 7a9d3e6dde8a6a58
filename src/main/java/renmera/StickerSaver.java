/*
 * Saves a bitmap as a PNG in a Sticker folder on a Bolts background thread, then reports success
 * or failure to the callback on the UI thread. The file is written first, then passed to
 * ImageSaver.savePng and announced with a media-scanner broadcast so gallery apps can find it.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import bolts.Continuation;
import bolts.Task;

import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.lite.utils.ImageSaver;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;
import java.util.concurrent.Callable;

public class StickerSaver {

    public interface SaveCallback {
        void onSaveSuccess();
        void onSaveFailure();
    }

    public static void saveBitmapToGallery(Context context, Bitmap bitmap, SaveCallback callback) {
        Task.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return saveBitmapToFile(bitmap, context);
            }
        }).continueWith(new Continuation<String, Object>() {
            @Override
            public Object then(Task<String> task) throws Exception {
                // A thrown exception reports failure only when a callback is given; with a null
                // callback nothing is reported on any outcome.
                if (task.isFaulted() && callback != null) {
                    callback.onSaveFailure();
                    return null;
                }

                String savePath = task.getResult();
                if (savePath == null) {
                    if (callback != null) {
                        callback.onSaveFailure();
                    }
                } else {
                    if (callback != null) {
                        callback.onSaveSuccess();
                    }
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Returns the saved path, or null when BitmapUtil.saveBitmap reports false, which the caller
     * turns into onSaveFailure; exceptions propagate and fault the task.
     */
    private static String saveBitmapToFile(Bitmap bitmap, Context context) throws Exception {
        String savePath = StorageUtils.createPngFilePath("/Sticker/");
        boolean success = BitmapUtil.saveBitmap(bitmap, savePath);
        if (success) {
            File saveFile = new File(savePath);
            ImageSaver.savePng(saveFile, context, bitmap.getWidth(), bitmap.getHeight(),  0);
            String action = "android.intent.action.MEDIA_SCANNER_SCAN_FILE";
            Intent intent = new Intent(action);
            Uri uri = Uri.fromFile(saveFile);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }

        return !success ? null : savePath;
    }
}
