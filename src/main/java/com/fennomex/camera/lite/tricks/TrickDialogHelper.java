/*
 * Carries out the app-side actions that trick screens call through DialogHelper: privacy text,
 * bitmap validity checks, exit prompts, saving to the gallery or cache, opening the result screen,
 * and the reward use count. showExitPrompt chooses between a recommendation dialog and a plain
 * exit confirmation and returns whether it showed one. The two private static helpers are the
 * click handlers those dialogs use. Use counts are read from and written to GamelyPlayManager, so
 * they are shared with every other user of that singleton.
 */
package com.fennomex.camera.lite.tricks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.free.activity.PrivacyAgreement;
import com.belsaren.picku.free.model.StatisticInfo;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.GamelyPlayManager;
import com.fennomex.camera.lite.utils.GamelyPlayType;
import com.fennomex.camera.lite.utils.ImageSaver;
import com.fennomex.camera.lite.utils.RecommendModel;

import java.io.File;
import java.util.Collection;
import java.util.List;

import renmera.CutEditExitDialog;
import renmera.ExitRecommendDialog2;
import renmera.ImageCacheUtil;
import kotlin.jvm.internal.Intrinsics;
import renmera.PictureManager;
import renmera.PuzzleResultLauncher;

public class TrickDialogHelper implements DialogHelper {
    @Override
    public void setTipsShown(boolean shown) {
        
    }

    @Override
    public void showTip(Context ctx, TextView tv) {
        // Any exception while setting the privacy text is swallowed, so the tip view simply keeps
        // its previous text.
        try {
            PrivacyAgreement.setPrivacyText(ctx, tv);
        } catch (Exception ignore) {
        }
    }

    @Override
    public boolean isValidBitmap(Bitmap bmp) {
        return PictureManager.isBitmapValid(bmp);
    }

    /**
     * Returns true only when a dialog was shown. A null, finishing or destroyed activity gives
     * false. With the exit-grow-old feature on and isExitNewVersion false, a non-empty
     * recommendation list plus a shouldShow pass opens the recommendation dialog. Otherwise the
     * confirm dialog opens only when needFinish is false. For example, feature on, list empty and
     * needFinish true returns false with nothing shown.
     */
    @Override
    public boolean showExitPrompt(Activity activity, FragmentManager fragmentmanager, boolean isExitNewVersion, boolean needFinish, Runnable onOk, View.OnClickListener onCancel) {
        Intrinsics.checkNotNullParameter(fragmentmanager, "manager");

        if (activity != null) {
            Activity activity1 = activity;
            if (activity1.isFinishing() || activity1.isDestroyed()) return false;

            if (GamelyPlayManager.INSTANCE.isFeatureEnabled(GamelyPlayType.TYPE_EXIT_GROW_OLD) && !isExitNewVersion) {
                GamelyPlayManager manager = GamelyPlayManager.INSTANCE;
                Context ctx = (Context) activity1;

                // The list is fetched before shouldShow is checked, and a null list is treated the
                // same as an empty one.
                List<RecommendModel> recommendList = manager.getRecommendList(ctx);
                if (manager.shouldShow(ctx, GamelyPlayType.TYPE_EXIT_GROW_OLD)) {
                    Collection recommendItems = (Collection) recommendList;
                    boolean isEmpty = recommendItems != null && !recommendItems.isEmpty() ? false : true;
                    if (!isEmpty) {
                        ExitRecommendDialog2 dialog = ExitRecommendDialog2.factory.newInstance(1);
                        // Cancelling the recommendation dialog finishes the activity, while its
                        // click runs onOk if one was given.
                        dialog.setCancelListener(new ExitListener(activity));
                        dialog.setClickListener(view -> runOnClick(onOk, view));
                        dialog.show(fragmentmanager, "ExitCutEditRecommend");
                        return true;
                    }
                }
                if (!needFinish) {
                    showExitConfirmDialog(activity, fragmentmanager, onCancel);
                    return true;
                }
            } else if (!needFinish) {
                showExitConfirmDialog(activity, fragmentmanager, onCancel);
                return true;
            }
        }
        return false;
    }

    private static final void runOnClick(Runnable onOk, View view) {
        if (onOk != null) {
            onOk.run();
        }
    }

    /**
     * The title, message and both button labels come from string resources. OK finishes the
     * activity, and cancel is handed to the caller's listener. Without an activity the app context
     * supplies the strings.
     */
    private final void showExitConfirmDialog(Activity activity, FragmentManager fragmentmanager, View.OnClickListener onCancel) {
        Context ctx = activity == null
                ? CameraApp.Companion.getAppContext() : activity;

        CutEditExitDialog dialog = CutEditExitDialog.Factory.newInstance(CutEditExitDialog.Companion, ctx.getString(R.string.confirm_exit_app), ctx.getString(R.string.exit_will_not_save_pic), ctx.getString(R.string.save_picture), ctx.getString(R.string.insist_on_quitting), 0, 16, null);
        dialog.setOkListener(view -> finishActivity(activity, view));
        dialog.setCancelListener(onCancel);
        dialog.show(fragmentmanager, "ExitCutEditDialogFragment");
    }

    private static final void finishActivity(Activity activity, View view) {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void saveAsPng(Context ctx, File file, int width, int height, int degree) {
        Intrinsics.checkNotNullParameter(file, "file");
        ImageSaver.savePng(file, ctx, width, height, degree);
    }

    @Override
    public String saveOriginalToCache(Context ctx, Bitmap bmp, boolean isPng) {
        String saveToCache = ImageCacheUtil.saveToCache(ctx, bmp, isPng);
        Intrinsics.checkNotNullExpressionValue(saveToCache, "saveNoMarkerOriginalBitmapToCache(\n        ctx,\n        bmp,\n        isPng\n    )");
        return saveToCache;
    }

    @Override
    public void showEffectDialog(Context ctx, String packageName, String activityName, StatisticInfo info, String fromSource) {
        // Comparing from the literal side lets a null fromSource count as a plain not-photo-age
        // entrance.
        boolean photoAgeEntrance = "photo_age".equals(fromSource);
        // A null context skips the launch without any error.
        if (ctx != null) {
            PuzzleResultLauncher.launch$default(ctx, packageName, activityName, info, null, null, 1, 1, photoAgeEntrance ? 1 : 0, 48, null);
        }
    }

    @Override
    public void setUseCount(int newAge) {
        GamelyPlayManager.INSTANCE.setFaceFusionRewardCount(newAge);
    }

    @Override
    public int getUseCount() {
        return GamelyPlayManager.INSTANCE.getFaceFusionRewardCount();
    }
}
