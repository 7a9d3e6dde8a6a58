/*
 * Saves a picture twice, as an original and as a watermark copy, and reports the saved file paths.
 * Three async entry points take a bitmap, a capture layout or an image URL. Each does its saving
 * in a Bolts background task, then passes a list of paths to the callback on the UI thread. On
 * null input or a failed background step, the callback gets an empty list instead. saveImagePaths
 * does the writing for all three, and this shared instance also sizes the content area and asks
 * the registered dialog helper for an exit prompt.
 */
package com.fennomex.camera.lite.tricks;

import kotlin.collections.CollectionsKt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import bolts.Task;

import com.bumptech.glide.Glide;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PhotoWatermarkHelper {

    /**
     * The single shared instance; the private constructor keeps it the only one.
     */
    public static final PhotoWatermarkHelper instance = new PhotoWatermarkHelper();

    private PhotoWatermarkHelper() {
    }

    // Height left below the header area, capped at 4:3 of the screen width
    public final int computeContentHeight(Context ctx, boolean isSquare) {
        Intrinsics.checkNotNullParameter(ctx, "context");
        // Example with a screen 1080 wide and 2340 high, and dp2px returning 180: f = 180 +
        // 1080*349/672 ≈ 740.9, which leaves ≈ 1599.1. That exceeds 1080*4/3 = 1440, so the result
        // is 1440.
        float f = ScreenUtils.dp2px(ctx, 60.0f) + ((ScreenUtils.getScreenWidth(ctx) * 349.0f) / 672.0f);
        float screenHeight = ScreenUtils.getScreenHeight(ctx) - f;
        // isSquare forces the 4:3 height even when the space left is smaller.
        if (screenHeight > (ScreenUtils.getScreenWidth(ctx) * 4.0f) / 3.0f || isSquare) {
            screenHeight = (ScreenUtils.getScreenWidth(ctx) * 4.0f) / 3.0f;
        }
        return (int) screenHeight;
    }

    public final void watermarkBitmapAsync(final Bitmap bitmap, final boolean addWatermark,
                                     final Function1<? super List<String>, Unit> callback) {
        // A null bitmap answers at once with an empty list, on the caller's thread.
        if (bitmap == null) {
            if (callback != null) callback.invoke(CollectionsKt.emptyList());
            return;
        }
        try {
            // continueWith runs whether or not the background step threw, always on the UI thread,
            // so the callback is reached in both cases.
            Task.callInBackground(() -> applyWatermark(bitmap, addWatermark))
                    .continueWith(task -> deliverListResult(callback, task), Task.UI_THREAD_EXECUTOR);
        } catch (Exception e) {
            if (callback != null) callback.invoke(CollectionsKt.emptyList());
        }
    }

    /**
     * The copy is a mutable ARGB_8888 bitmap, so the watermark is drawn without touching the
     * source. The untouched source is saved as the original and the copy as the second file; with
     * addWatermark false, that second file is an unmarked copy.
     */
    private static List applyWatermark(Bitmap bitmap, boolean addWatermark) {
        Bitmap bmpWaterMark = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (addWatermark) {
            BitmapUtil.addWatermark(bmpWaterMark, bmpWaterMark.getWidth(),
                    bmpWaterMark.getHeight(), 0, EditorAppHelper.getAppContext());
        }
        PhotoWatermarkHelper instance = PhotoWatermarkHelper.instance;
        Context globalContext = EditorAppHelper.getAppContext();
        Intrinsics.checkNotNullExpressionValue(globalContext, "getAppContext()");
        Intrinsics.checkNotNullExpressionValue(bmpWaterMark, "bmpWaterMark");
        List imagePaths = instance.saveImagePaths(globalContext, bitmap, bmpWaterMark);
        return imagePaths;
    }

    /**
     * With no callback this returns null instead of Unit.INSTANCE and does not read the task result.
     */
    private static Unit deliverListResult(Function1 callback, Task task) {
        if (callback == null) {
            return null;
        }
        // A background step that threw (isFaulted) yields an empty list; otherwise the list from
        // saveImagePaths is passed on, holding one or two paths.
        Object result = task.isFaulted() ? CollectionsKt.emptyList() : task.getResult();
        Intrinsics.checkNotNullExpressionValue(result, "task.result");
        callback.invoke(result);
        return Unit.INSTANCE;
    }

    public final void postWatermarkToView(final renmera.CutoutCaptureLayout layout, final View view,
                                    final boolean showToast,
                                    final Function1<? super List<String>, Unit> callback) {
        // A missing layout or view answers at once with an empty list.
        if (layout == null || view == null) {
            if (callback != null) callback.invoke(CollectionsKt.emptyList());
            return;
        }
        try {
            // This first capture is the one later saved as the original.
            Bitmap bmp = layout.getBitmap();
            if (bmp == null) return;
            if (showToast) view.setVisibility(View.VISIBLE);
            // post queues the rest on the view's thread, so it runs after the visibility change
            // above.
            view.post(() -> watermarkAndDeliver(layout, bmp, callback));
        } catch (Exception e) {
            if (callback != null) callback.invoke(CollectionsKt.emptyList());
        }
    }

    /**
     * Captures the layout again; this second bitmap is saved unchanged as the watermark image, and
     * nothing is drawn on it here.
     */
    private static void watermarkAndDeliver(renmera.CutoutCaptureLayout cutoutLayout, Bitmap bmp,
                                            Function1 callback) {
        Intrinsics.checkNotNullParameter(bmp, "$bmp");
        Bitmap bmpWaterMark = cutoutLayout.getBitmap();
        if (bmpWaterMark == null) return;
        // Saving runs in the background, and the result goes to the callback on the UI thread.
        Task.callInBackground(() -> watermarkBitmaps(bmp, bmpWaterMark))
                .continueWith(task -> deliverBitmapResult(callback, task), Task.UI_THREAD_EXECUTOR);
    }

    private static List watermarkBitmaps(Bitmap bmp, Bitmap bmpWaterMark) {
        Intrinsics.checkNotNullParameter(bmp, "$bmp");
        Intrinsics.checkNotNullParameter(bmpWaterMark, "$bmpWaterMark");
        PhotoWatermarkHelper instance = PhotoWatermarkHelper.instance;
        Context globalContext = EditorAppHelper.getAppContext();
        Intrinsics.checkNotNullExpressionValue(globalContext, "getAppContext()");
        List imagePaths = instance.saveImagePaths(globalContext, bmp, bmpWaterMark);
        return imagePaths;
    }

    /**
     * Same delivery as for the bitmap path: an empty list when the task threw, else its paths;
     * with no callback it returns null without reading the task.
     */
    private static Unit deliverBitmapResult(Function1 callback, Task task) {
        if (callback == null) {
            return null;
        }
        Object result = task.isFaulted() ? CollectionsKt.emptyList() : task.getResult();
        Intrinsics.checkNotNullExpressionValue(result, "task.result");
        callback.invoke(result);
        return Unit.INSTANCE;
    }

    public final void watermarkUrlAsync(final Context ctx, final String url,
                                  final boolean addWatermark,
                                  final Function1<? super List<String>, Unit> callback) {
        // A null context or URL answers at once with an empty list.
        if (ctx == null || url == null) {
            if (callback != null) callback.invoke(CollectionsKt.emptyList());
            return;
        }
        try {
            Task.callInBackground(() -> loadAndWatermark(ctx, url, addWatermark))
                    .continueWith(task -> deliverGlideResult(callback, task), Task.UI_THREAD_EXECUTOR);
        } catch (Exception e) {
            if (callback != null) callback.invoke(CollectionsKt.emptyList());
        }
    }

    private static List loadAndWatermark(Context ctx, String url, boolean addWatermark)
            throws InterruptedException, ExecutionException {
        // get() blocks until Glide finishes, which is why this runs in the background. Load errors
        // propagate, mark the task as failed, and end as an empty list.
        Bitmap bmp = Glide.with(ctx).asBitmap().load(url)
                .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        Bitmap mutable = bmp.copy(Bitmap.Config.ARGB_8888, true);
        if (addWatermark) {
            BitmapUtil.addWatermark(mutable, mutable.getWidth(),
                    mutable.getHeight(), 0, EditorAppHelper.getAppContext());
        }
        PhotoWatermarkHelper instance = PhotoWatermarkHelper.instance;
        Context globalContext = EditorAppHelper.getAppContext();
        Intrinsics.checkNotNullExpressionValue(globalContext, "getAppContext()");
        Intrinsics.checkNotNullExpressionValue(bmp, "bmp");
        Intrinsics.checkNotNullExpressionValue(mutable, "bmpWaterMark");
        List imagePaths = instance.saveImagePaths(globalContext, bmp, mutable);
        return imagePaths;
    }

    private static Unit deliverGlideResult(Function1 callback, Task task) {
        if (callback == null) {
            return null;
        }
        Object result = task.isFaulted() ? CollectionsKt.emptyList() : task.getResult();
        Intrinsics.checkNotNullExpressionValue(result, "task.result");
        callback.invoke(result);
        return Unit.INSTANCE;
    }

    /**
     * The returned list always starts with the original's path; the watermark path follows only
     * when it was saved. Example: when StorageUtils gives no watermark path, the list holds one
     * entry.
     */
    public final List<String> saveImagePaths(Context context, Bitmap bmp, Bitmap bmpWaterMark) {
        Intrinsics.checkNotNullParameter(context, "ctx");
        Intrinsics.checkNotNullParameter(bmp, "origin");
        Intrinsics.checkNotNullParameter(bmpWaterMark, "waterMark");
        List<String> resultList = new ArrayList<>();
        // Save original bitmap without watermark
        String outputImageFilePath = StorageUtils.getOutputImagePath(EditorAppHelper.getAppContext(), ".jpg");
        // The original is written with the app context, not the context passed in, using 100 as
        // the quality argument.
        BitmapUtil.saveBitmap(EditorAppHelper.getAppContext(), bmp, outputImageFilePath, 100);
        Intrinsics.checkNotNullExpressionValue(outputImageFilePath, "outputImageFilePath");
        resultList.add(outputImageFilePath);
        String watermarkPath = saveWatermarkImage(context, bmpWaterMark);
        // saveWatermarkImage returns "" when it skipped saving, and that empty string must not
        // enter the list.
        if (watermarkPath.length() > 0) {
            resultList.add(watermarkPath);
        }
        return resultList;
    }

    private final String saveWatermarkImage(Context context, Bitmap bitmap) {
        // Returns "" for a null bitmap or when no watermark path can be obtained, so no file is
        // written.
        if (bitmap == null) return "";
        String watermarkPath = StorageUtils.getWatermarkImagePath(context, ".jpg");
        if (watermarkPath == null || watermarkPath.length() == 0) return "";
        BitmapUtil.saveBitmap(context, bitmap, watermarkPath, 100);
        File dstFile = new File(watermarkPath);
        // When a dialog helper is registered, it also receives the saved file and its dimensions
        // through saveAsPng.
        DialogHelper provider = TrickServices.INSTANCE.getDialogHelper();
        if (provider != null) {
            provider.saveAsPng(context, dstFile, bitmap.getWidth(), bitmap.getHeight(), 0);
        }
        // 通知系统相册刷新
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                Uri.fromFile(dstFile)));
        return watermarkPath;
    }

    /**
     * Returns true only when the activity is live, a dialog helper is registered, and its
     * showExitPrompt returned TRUE. The manager is checked for null first, so a null manager
     * throws even when the activity is null.
     */
    public final boolean showDialogIfAvailable(Activity activity, FragmentManager fm,
                                         boolean canBlock, boolean alwaysShow,
                                         Runnable removedWatermark, View.OnClickListener removeOne) {
        Intrinsics.checkNotNullParameter(fm, "manager");
        if (activity == null) return false;
        if (activity.isFinishing() || activity.isDestroyed()) return false;
        DialogHelper provider = TrickServices.INSTANCE.getDialogHelper();
        Boolean shown = provider == null ? null
                : provider.showExitPrompt(activity, fm,
                        canBlock, alwaysShow, removedWatermark, removeOne);
        // A missing helper yields null, which areEqual treats as not TRUE, so the result is false.
        return Intrinsics.areEqual(shown, Boolean.valueOf(true));
    }
}
