/*
 * Loads a small native ad for placement 74 into a gallery frame, limited by a stored count and a
 * minimum interval since the last impression. loadAd checks both limits, creates one
 * NativeAdController per helper on first use, and attaches a SceneAdListener, which writes the
 * impression time that the interval check reads on the next call. Both record keys are built from
 * the placement number.
 */
package com.belsaren.picku.free.utils;

import android.content.Context;
import android.widget.FrameLayout;

import com.belsaren.picku.gallery.model.GalleryResultListener;
import com.fennomex.camera.lite.ad.NativeAdController;

import renmera.AdConfig;
import renmera.AdPlacements;
import renmera.AdRecordPrefs;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SceneAdHelper implements GalleryResultListener {

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    /**
     * loadAd stops once the stored count reaches this value.
     */
    private static final int max_count = 3;

    /**
     * Shared with SceneAdListener through getTimeKey so both sides use the same record.
     */
    private final String timeKey = ("74" + AdRecordPrefs.KEY_TIME_RECORD);

    private final String countKey = ("74" + AdRecordPrefs.KEY_COUNT_RECORD);

    private NativeAdController sceneAd;

    public static final String getTimeKey(SceneAdHelper sceneAdHelper) {
        return sceneAdHelper.timeKey;
    }

    @Override
    public void loadAd(Context context, FrameLayout adView) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(adView, "adView");
        if (AdRecordPrefs.getIntRecord(context, countKey) >= max_count) {
            return;
        }
        long loadTimeRecord = AdRecordPrefs.loadTimeRecord(context, timeKey);
        // Despite its name this holds the time elapsed since the last recorded impression, in
        // milliseconds.
        long currentTimeMillis = System.currentTimeMillis() - loadTimeRecord;
        AdConfig adConfig = AdConfig.getInstance();
        long minInterval = adConfig.getNewMinDisplayIntervalMillis(74);
        // Skip while the last impression is still within the minimum display interval
        if (1 <= currentTimeMillis) {
            // Only positive elapsed values are checked, so an elapsed time of 0 or less skips the
            // interval test. Example: with a 60000 ms interval, an impression 30000 ms ago returns
            // early and one 90000 ms ago loads.
            if (currentTimeMillis < minInterval) {
                return;
            }
        }
        // The controller is reused across calls and keeps the frame passed on the first call;
        // later adView arguments are not used.
        NativeAdController nativeAdController = this.sceneAd;
        if (nativeAdController == null) {
            nativeAdController = new NativeAdController(context, 74, AdPlacements.getPlacementKey(74), NativeAdController.AdStyle.SCENES_SHOT_SMALL, adView);
            this.sceneAd = nativeAdController;
        }
        // A new listener is attached on every call before showAd.
        nativeAdController.setCallback(new SceneAdListener(context, this));
        nativeAdController.showAd();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
