/*
 * Native ad state listener that saves the current time under the helper's time key when an ad is
 * impressed, feeding SceneAdHelper's minimum-interval check.
 */
package com.belsaren.picku.free.utils;

import android.content.Context;

import com.fennomex.camera.lite.ad.NativeAdController;

import renmera.AdRecordPrefs;

public final class SceneAdListener implements NativeAdController.NativeAdStateListener {

    final Context context;

    final SceneAdHelper sceneAdHelper;

    SceneAdListener(Context context, SceneAdHelper sceneAdHelper) {
        this.context = context;
        this.sceneAdHelper = sceneAdHelper;
    }

    @Override
    public void onAdImpressed() {
        // Only the impression updates the record; a shown event leaves the interval unchanged.
        AdRecordPrefs.saveNowTime(this.context, SceneAdHelper.getTimeKey(this.sceneAdHelper));
    }

    @Override
    public void onAdShown() {
    }
}
