package com.fennomex.camera.lite.tricks;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.ExecutionException;

/**
 * Loads the pictures the face-effect screens work on, and makes the blurred copy shown behind
 * them. Loading blocks: call off the main thread.
 */
public interface BitmapLoader {

    Bitmap loadBitmap(Context context, String url) throws InterruptedException, ExecutionException;

    Bitmap blurBitmap(Context context, Bitmap bmp, int radius);
}
