/*
 * Reward ad callback installed by EnforceAdHelper.showRewardAd. A reward grant increments the
 * stored ad unlock count, runs the helper's unlock step and shows the unlock toast; impressions
 * with a non-null ad go to ArpuStatistics, and the other events do nothing.
 */
package com.belsaren.picku.free.utils;

import android.util.Log;

import com.fennomex.camera.lite.ad.RewardAdManager;

import org.avengers.bridge.openapi.ErrorMessage;
import org.avengers.bridge.openapi.reward.AvengersRewardAd;
import org.avengers.bridge.openapi.statistics.ArpuStatistics;

import kotlin.jvm.internal.Intrinsics;
import renmera.PlayingStimulateStore;

public final class EnforceRewardListener implements RewardAdManager.RewardAdCallback {

    EnforceRewardListener() {
    }

    @Override
    public void onRewardEarned() {
        // Order matters: triggerUnlock raises unlockCount before showUnlockToast reads it, so the
        // toast names the item just unlocked.
        PlayingStimulateStore.setAdUnlockCount(PlayingStimulateStore.getAdUnlockCount() + 1);
        EnforceAdHelper.triggerUnlock(EnforceAdHelper.INSTANCE);
        EnforceAdHelper.INSTANCE.showUnlockToast(true);
    }

    @Override
    public void onAdImpressed(AvengersRewardAd reward) {
        if (EnforceAdHelper.isDebug()) {
            Log.d(EnforceAdHelper.getTag(), Intrinsics.stringPlus("onAdImpression AvengersRewardAd = ", reward));
        }
        if (reward != null) {
            ArpuStatistics.getInstance().track(reward);
        }
    }

    @Override
    public void onError(ErrorMessage adError) {
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onLoadFailed(ErrorMessage adError) {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdLoaded() {
    }
}
