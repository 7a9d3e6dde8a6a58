/*
 * Turns a previously started download into a Bitmap and blurs bitmaps through BlurUtils.
 * loadBitmap takes the pending Future for a URL out of FutureCache, waits for it, and decodes
 * either with the task's own decoder or by sampling the raw bytes to screen size.
 */
package com.fennomex.camera.lite.tricks;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.common.util.ScreenUtils;

import renmera.BlurUtils;
import renmera.FutureCache;
import renmera.ImageDecoder;
import kotlin.jvm.internal.Intrinsics;
import renmera.LoadTask;

public final class BitmapTrickLoader implements BitmapLoader {
    @Override
    public Bitmap loadBitmap(Context context, String url) throws InterruptedException, ExecutionException {
        // Removing the Future consumes it, so a second call for the same URL finds nothing and
        // returns null; get() blocks until the load finishes and rethrows its failure as
        // ExecutionException.
        Future<LoadTask> future = FutureCache.getInstance().removeFuture(url);
        LoadTask task = future == null ? null : future.get();
        byte[] bytes = task == null ? null : task.getBytes();
        ImageDecoder decoder = task == null ? null : task.getDecoder();

        // Comparing boxed Booleans means a missing decoder counts as false, so only a decoder that
        // asks for processing takes this branch.
        if (Intrinsics.areEqual(decoder == null ? null : Boolean.valueOf(decoder.needsProcessing()), Boolean.valueOf(true))) {
            return decoder.decode(bytes);
        } else if (bytes != null) {
            // Raw bytes are decoded against the screen size so the bitmap is not decoded at a
            // larger size than the display needs.
            int width = ScreenUtils.getScreenWidth(context);
            int height = ScreenUtils.getScreenHeight(context);
            return BitmapUtil.decodeBytes(bytes, width, height, true);
        }
        return null;
    }

    @Override
    public Bitmap blurBitmap(Context context, Bitmap bmp, int radius) {
        Bitmap bitmap = BlurUtils.blurBitmap(context, bmp, 25);
        // Throws if BlurUtils returned null.
        Intrinsics.checkNotNullExpressionValue(bitmap, "fastBlur(\n            ctx,\n            bmp,\n            25\n        )");
        return bitmap;
    }
}
