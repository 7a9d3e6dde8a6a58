/*
 * Thin static wrappers that open editing screens. Each passes its arguments straight to one start
 * method of CutoutEditActivity or EditActivity, with fixed values filling the remaining
 * parameters.
 */
package com.fennomex.camera.lite;

import android.app.Activity;
import android.content.Context;

import com.belsaren.picku.free.model.StatisticInfo;

import renmera.CutoutEditActivity;
import renmera.EditActivity;

public class ShareHelper {
    public static void shareToPlatform(Context context, StatisticInfo statisticInfo, String pkgName) {
        // The last flag passed to the cutout screen is always false.
        CutoutEditActivity.startForProject(context, statisticInfo, pkgName, false);
    }

    public static void shareText(Context context, String projectType, String projectId, String shareText) {
        // This wrapper and shareTextWithFlag pass 0 as the fifth argument.
        EditActivity.start(context, projectType, projectId, shareText, 0);
    }

    public static void shareTextWithFlag(Context context, String projectType, String projectId, String shareText, boolean autoFinish) {
        EditActivity.startAutoFinish(context, projectType, projectId, shareText, 0, autoFinish);
    }

    public static void shareWithParams(Context context, String projectType, String projectId, String shareText, int pageIndex, int folderSize, String source) {
        EditActivity.startWithOperation(context, projectType, projectId, shareText, pageIndex, folderSize, source);
    }

    public static void shareWithType(Context context, String projectType, String projectId, String shareText, int type) {
        EditActivity.startScreenShot(context, projectType, projectId, shareText, type);
    }

    public static void shareWithActivity(Activity activity, int requestCode, String projectType, String projectId, String shareText) {
        // Only this wrapper checks for null; the others pass their context on as given.
        if (activity == null) return;
        EditActivity.startForResult(activity, requestCode, projectType, projectId, shareText);
    }
}
