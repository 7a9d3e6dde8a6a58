/*
 * Singleton helper for leaving an activity and for writing output images. tryShowExitDialog is the
 * entry point: it checks the activity is still alive, then shows the recommendation dialog when
 * the TYPE_EXIT_GROW_OLD feature allows it and its list is non-empty. Otherwise it falls back to
 * the confirm-exit dialog built by showExitDialog, unless the caller asked to skip that too.
 * saveWatermarkedImages writes the original bitmap to a cache file and hands the watermark bitmap
 * to saveWaterMark, returning the paths actually produced. calcImageHeight is a separate sizing
 * helper that shares no state with the rest.
 */
package com.abc.camera.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.common.util.BitmapUtil;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.CameraUtils;
import com.fennomex.camera.lite.utils.GamelyPlayManager;
import com.fennomex.camera.lite.utils.GamelyPlayType;
import com.fennomex.camera.lite.utils.ImageSaver;
import com.fennomex.camera.lite.utils.RecommendModel;
import com.fennomex.camera.lite.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import renmera.CutEditExitDialog;
import renmera.ExitRecommendDialog2;
import kotlin.jvm.internal.Intrinsics;

public final class ExitDialogHelper {
    /**
     * Sole instance; the private constructor leaves this as the only way to reach the helper.
     */
    public static final ExitDialogHelper INSTANCE = new ExitDialogHelper();

    private ExitDialogHelper() {
    }

    /**
     * Reserves a top band of screenWidth * 349 / 672 plus 60 dp, and gives the image the remaining
     * screen height, capped at a 4:3 height of the screen width; with useMaxHeight the 4:3 height
     * is returned even when it exceeds the remaining space. Example on a 1080 x 2340 screen where
     * 60 dp comes to 180 px: top = 560.9 + 180 = 740.9, rest = 1599.1, and 4:3 gives 1440, so the
     * result is 1440. On a 2000 px tall screen, rest = 1259.1 and the result is 1259.
     */
    public final int calcImageHeight(Context context, boolean useMaxHeight) {
        Intrinsics.checkNotNullParameter(context, "context");
        float topHeight = CameraUtils.getScreenWidth(context) * 349.0f / 672.0f + CameraUtils.dpToPx(context, 60.0f);
        float restHeight = CameraUtils.getScreenHeight(context) - topHeight;
        float screenWidth = CameraUtils.getScreenWidth(context);
        // The negated comparison keeps the remaining height whenever it is not larger than the 4:3
        // height; the int casts truncate rather than round.
        if (!(restHeight > screenWidth * 4.0f / 3.0f) && !useMaxHeight) {
            return (int) restHeight;
        }
        return (int) (CameraUtils.getScreenWidth(context) * 4.0f / 3.0f);
    }

    /**
     * Returns one or two paths in a fixed order: the original image path is always first, and the
     * watermark path follows only when saveWaterMark produced one.
     */
    public final List<String> saveWatermarkedImages(Context ctx, Bitmap origin, Bitmap waterMark) {
        Intrinsics.checkNotNullParameter(ctx, "ctx");
        Intrinsics.checkNotNullParameter(origin, "origin");
        Intrinsics.checkNotNullParameter(waterMark, "waterMark");
        ArrayList<String> arrayList = new ArrayList<String>();
        // The original is written at quality 100 to a cache path through the application context,
        // so ctx is used only for the watermark copy.
        String outputPath = StorageUtils.createCacheImageFilePath(EditorAppHelper.getAppContext(), ".jpg");
        BitmapUtil.saveBitmap(EditorAppHelper.getAppContext(), origin, outputPath, 100);
        Intrinsics.checkNotNullExpressionValue(outputPath, "outputImageFilePath");
        arrayList.add(outputPath);
        String waterMarkPath = this.saveWaterMark(ctx, waterMark);
        // An empty string is saveWaterMark's signal that nothing was written, so it is left out of
        // the list rather than added as a blank path.
        if (waterMarkPath.length() != 0) {
            arrayList.add(waterMarkPath);
        }
        return arrayList;
    }

    /**
     * Returns the written file's path, or "" when the bitmap is null or no photo path could be
     * created, so callers test the length instead of null.
     */
    private final String saveWaterMark(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        String path = StorageUtils.createPhotoFilePath(context, ".jpg");
        if (path == null || path.length() == 0) {
            return "";
        }
        BitmapUtil.saveBitmap(context, bitmap, path, 100);
        File file = new File(path);
        // The same file is written a second time through ImageSaver.savePng, using the bitmap's
        // own width and height.
        ImageSaver.savePng(file, context, bitmap.getWidth(), bitmap.getHeight(), 0);
        // The scan broadcast asks the system media scanner to index the new file so it becomes
        // visible to gallery apps.
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
        return path;
    }

    /**
     * The OK button finishes the activity, and the cancel button runs the caller's listener. When
     * activity is null, the app-wide context supplies the strings, and onQuitClick then has no
     * activity to finish.
     */
    private final void showExitDialog(Activity activity, FragmentManager fragmentManager, View.OnClickListener onClickListener) {
        Context context = activity == null ? CameraApp.Companion.getContext() : activity;
        // mask 16 lets the dialog use its default for the last int argument
        CutEditExitDialog cutEditExitDialog = CutEditExitDialog.Factory.newInstance(CutEditExitDialog.Companion, context.getString(R.string.confirm_exit_app), context.getString(R.string.exit_will_not_save_pic), context.getString(R.string.save_picture), context.getString(R.string.insist_on_quitting), 0, 16, null);
        cutEditExitDialog.setOkListener(view -> ExitDialogHelper.onQuitClick(activity, view));
        cutEditExitDialog.setCancelListener(onClickListener);
        cutEditExitDialog.show(fragmentManager, "ExitCutEditDialogFragment");
    }

    private static final void onQuitClick(Activity activity, View view) {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Returns true only when a dialog was shown. It returns false for a null, finishing or
     * destroyed activity, and when skipExitDialog rules out the fallback. The recommendation
     * dialog wins over the exit dialog. Cancelling it finishes the activity through
     * ExitRecommendListener, and clicking it runs the runnable, which may be null.
     */
    public final boolean tryShowExitDialog(Activity activity, FragmentManager fragmentManager, boolean skipRecommend, boolean skipExitDialog, Runnable runnable, View.OnClickListener onClickListener) {
        Intrinsics.checkNotNullParameter(fragmentManager, "manager");
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        // skipRecommend bypasses this whole branch, so only the confirm-exit dialog can then
        // appear.
        if (GamelyPlayManager.INSTANCE.isFeatureEnabled(GamelyPlayType.TYPE_EXIT_GROW_OLD) && !skipRecommend) {
            List<RecommendModel> list = GamelyPlayManager.INSTANCE.getRecommendList((Context)activity);
            if (GamelyPlayManager.INSTANCE.shouldShow((Context)activity, GamelyPlayType.TYPE_EXIT_GROW_OLD) && (list != null && !list.isEmpty())) {
                ExitRecommendDialog2 exitRecommendDialog2 = ExitRecommendDialog2.factory.newInstance(1);
                exitRecommendDialog2.setCancelListener(new ExitRecommendListener(activity));
                exitRecommendDialog2.setClickListener(view -> ExitDialogHelper.onRecommendClick(runnable, view));
                exitRecommendDialog2.show(fragmentManager, "ExitCutEditRecommend");
                return true;
            }
            // Both skipExitDialog branches give the same result: without a recommendation dialog,
            // skipping the exit dialog means nothing is shown.
            if (skipExitDialog) {
                return false;
            }
        } else if (skipExitDialog) {
            return false;
        }
        this.showExitDialog(activity, fragmentManager, onClickListener);
        return true;
    }

    private static final void onRecommendClick(Runnable runnable, View view) {
        if (runnable != null) {
            runnable.run();
        }
    }
}
