/*
 * Decides from a stored preference flag whether the gallery guide overlay should appear, and
 * manages that overlay. showGuide creates it and keeps the view, isGuideShown reports whether it
 * is on screen, and hideGuide dismisses a visible overlay, may show a toast, reports the event and
 * drops the reference. shouldShowGuide only reads the flag.
 */
package com.belsaren.picku.free.utils;

import android.util.Log;
import android.view.View;

import com.abc.camera.view.camera.CameraGuideHelper;
import com.belsaren.picku.gallery.model.GuideOperation;
import com.fennomex.camera.lite.R;

import renmera.GuideView;
import kotlin.jvm.internal.Intrinsics;
import renmera.PickupFeatureFlags;
import renmera.PrefsUtils;
import renmera.ReportUtils;
import renmera.ToastUtils;

public final class CutoutGuideOperation implements GuideOperation {

    private final String TAG = "CutoutGuideOperation";

    private boolean guideDebug;
    private GuideView guideView;

    @Override
    public boolean shouldShowGuide() {
        // An absent key reads as false, so the guide is offered until the key is stored as true.
        return !PrefsUtils.getBoolean("key_gallery_already_show_guide", false);
    }

    @Override
    public void showGuide(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        // The returned view is kept so hideGuide and isGuideShown can reach it later.
        this.guideView = CameraGuideHelper.showGalleryGuide(v.getContext(), v);
    }

    /**
     * Returns true only if a visible guide was dismissed, so the caller can tell whether anything
     * was closed.
     */
    @Override
    public boolean hideGuide() {
        GuideView guideView = this.guideView;
        if (guideView != null && guideView.isShown()) {
            guideView.dismiss();
            if (PickupFeatureFlags.isPromoEnabled()) {
                ToastUtils.showToast(guideView.getContext(), R.string.choose_portrait_photos);
            }
            ReportUtils.reportFull("cutout_guide", null, null, "back", "gallery_page", null, null, null);
            // Clearing the reference makes later hideGuide calls return false and isGuideShown
            // return false.
            this.guideView = null;
            if (this.guideDebug) {
                Log.d(this.TAG, "hiddenGuideView:guideView = null");
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isGuideShown() {
        GuideView guideView = this.guideView;
        return guideView == null ? false : guideView.isShown();
    }
}
