package com.fennomex.camera.lite.puzzle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.belsaren.picku.free.square.bean.Mission;

/**
 * What the collage screens ask of the app around them: picking pictures, saving the result, and
 * going on to the editor, the publish page or an upload.
 */
public interface PuzzleSaver {

    void openGallery(Activity activity, int requestCode);

    String saveBitmap(Bitmap bitmap);

    String saveBitmapToFile(Bitmap bitmap);

    String saveBitmapToCache(Bitmap bitmap);

    void startPuzzle(Context context, String type, int editType, String filePath, Mission mission, String fromSource);

    void startPublish(Context context, String type, int editType, String filePath, String tag, Mission mission, String fromSource);

    void startUpload(Activity activity, int requestCode, String filePath, long duration, String fromSource);

    void handleResult(Activity activity, int requestCode, String catePosId, String image);
}
