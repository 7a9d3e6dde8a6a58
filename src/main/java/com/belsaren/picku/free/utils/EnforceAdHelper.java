/*
 * Singleton driving an ad-gated unlock of up to two feature items. showEnforceAd picks an
 * interstitial or a rewarded ad by a feature flag; a ready interstitial unlocks at once through
 * onUnlocked, while a rewarded ad unlocks from EnforceRewardListener when the reward is earned.
 * unlockCount starts at -1 and rises by one per unlock, so 0 and 1 index the first and second
 * item, and shouldShowDialog, getCurrentStimulate and the toast all read it. The counter and the
 * dismissed flag are static and last only for the process; the first-enable flag is kept in shared
 * preferences.
 */
package com.belsaren.picku.free.utils;

import android.util.Log;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.account.JuheSwitch;
import com.fennomex.camera.common.pref.CommonSharedPrefs;
import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.ad.InterstitialAdManager;
import com.fennomex.camera.lite.ad.RewardAdManager;

import java.util.List;

import org.avengers.bridge.openapi.AvengersSDK;
import org.avengers.bridge.openapi.ErrorMessage;
import org.avengers.bridge.openapi.interstitial.AvengersInterstitialAd;
import org.avengers.bridge.openapi.statistics.ArpuStatistics;

import renmera.AdPlacementConfig;
import renmera.InterstitialLoadCallback;
import kotlin.jvm.internal.Intrinsics;
import renmera.PickupFeatureFlags;
import renmera.PlayingStimulateItem;
import renmera.PlayingStimulateStore;
import kotlin.collections.CollectionsKt;
import renmera.StatEvents;
import renmera.ToastUtils;

public final class EnforceAdHelper {

    /**
     * Constant false, so every debug log block here, and in EnforceRewardListener through isDebug,
     * is skipped.
     */
    private static final boolean DEBUG = false;

    public static final EnforceAdHelper INSTANCE = new EnforceAdHelper();

    private static final String TAG = "EnforceAdHelper";

    /**
     * Interstitial slot id used for the readiness check, the preload and the show.
     */
    private static final int adSlot = 98;

    /**
     * Used both to look up the reward placement config and to show and preload the reward ad.
     */
    private static final String rewardAdKey = "XIUYING_Enforce_Reward_VC80";

    /**
     * -1 means nothing unlocked yet; onUnlocked and advanceUnlock raise it, and nothing here
     * lowers it. Values 0 and 1 refer to the first and second entry of the two-item stimulate
     * list.
     */
    private static int unlockCount = -1;

    /**
     * Once set by dismiss it makes shouldShowDialog return false for the rest of the process;
     * nothing here resets it.
     */
    private static boolean dismissed;

    /**
     * Attached just before a cached interstitial is shown; only the ready callback acts, handing a
     * non-null ad to ArpuStatistics tracking.
     */
    private static final InterstitialLoadCallback adListener = new InterstitialLoadCallback() {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdReady(AvengersInterstitialAd inter) {
            if (EnforceAdHelper.isDebug()) {
                Log.d(getTag(), Intrinsics.stringPlus("onAdImpressed track: ", inter));
            }
            if (inter != null) {
                ArpuStatistics.getInstance().track(inter);
            }
        }

        @Override
        public void onAdLoadFailed(ErrorMessage adError) {
            Intrinsics.checkNotNullParameter(adError, "adErrorCode");
        }

        @Override
        public void onAdShown() {
        }

        @Override
        public void onAdClosed() {
        }
    };

    private EnforceAdHelper() {
    }

    /**
     * Static entry that lets EnforceRewardListener run the private onUnlocked step.
     */
    public static final void triggerUnlock(EnforceAdHelper helper) {
        helper.onUnlocked();
    }

    public static final boolean isDebug() {
        return DEBUG;
    }

    public static final String getTag() {
        return TAG;
    }

    public final boolean isDismissed() {
        return dismissed;
    }

    public final void dismiss() {
        dismissed = true;
    }

    public final void showEnforceAd(Callback callback) {
        if (isInterstitialEnabled()) {
            showInterAd(callback);
        } else {
            showRewardAd(callback);
        }
    }

    /**
     * Returns the item after the current unlock: count -1 gives index 0 and count 0 gives index 1.
     * Any count above 0, or an empty list, returns null, so at most two items are offered.
     */
    public final PlayingStimulateItem getCurrentStimulate() {
        List list = getStimulateList();
        if (list.isEmpty()) {
            return null;
        }
        int i = unlockCount;
        if (i > 0) {
            return null;
        }
        return (PlayingStimulateItem) list.get(i + 1);
    }

    /**
     * Maps the item at the given index to a localized display name; an empty list, an index above
     * 1, a null name or a name not listed in the switch gives an empty string. Callers pass 0 or
     * 1.
     */
    public final String getStimulateTitle(int unlockCountCurrent) {
        String stringBuilder;
        List list = getStimulateList();
        if (!list.isEmpty() && unlockCountCurrent <= 1) {
            String name = ((PlayingStimulateItem) list.get(unlockCountCurrent)).getName();
            if (name != null) {
                // The null check above is needed because a switch on a null String throws
                // NullPointerException.
                switch (name) {
                    case "face_fusion":
                        String string = CameraApp.Companion.getGlobalContext().getString(R.string.face_fusion_default_name);
                        Intrinsics.checkNotNullExpressionValue(string, "{\n                    CameraApp.getGlobalContext().getString(R.string.face_fusion_default_name)\n                }");
                        stringBuilder = string;
                        break;
                    case "change_gender":
                        String string2 = CameraApp.Companion.getGlobalContext().getString(R.string.free_use_change_sex);
                        Intrinsics.checkNotNullExpressionValue(string2, "{\n                    CameraApp.getGlobalContext().getString(R.string.free_use_change_sex)\n                }");
                        stringBuilder = string2;
                        break;
                    case "younger":
                        String string3 = CameraApp.Companion.getGlobalContext().getString(R.string.free_use_young);
                        Intrinsics.checkNotNullExpressionValue(string3, "{\n                    CameraApp.getGlobalContext().getString(R.string.free_use_young)\n                }");
                        stringBuilder = string3;
                        break;
                    case "photo_age":
                        String string4 = CameraApp.Companion.getGlobalContext().getString(R.string.face_value);
                        Intrinsics.checkNotNullExpressionValue(string4, "{\n                    CameraApp.getGlobalContext().getString(R.string.face_value)\n                }");
                        stringBuilder = string4;
                        break;
                    case "cartoon_face":
                        String string5 = CameraApp.Companion.getGlobalContext().getString(R.string.free_use_cartoon_face);
                        Intrinsics.checkNotNullExpressionValue(string5, "{\n                    CameraApp.getGlobalContext().getString(R.string.free_use_cartoon_face)\n                }");
                        stringBuilder = string5;
                        break;
                    case "grow_old":
                        String string6 = CameraApp.Companion.getGlobalContext().getString(R.string.free_use_old_camera);
                        Intrinsics.checkNotNullExpressionValue(string6, "{\n                    CameraApp.getGlobalContext().getString(R.string.free_use_old_camera)\n                }");
                        stringBuilder = string6;
                        break;
                    default:
                        stringBuilder = "";
                        break;
                }
                return stringBuilder;
            }
            stringBuilder = "";
            return stringBuilder;
        }
        return "";
    }

    /**
     * Raises the count without the stat event and flag save that onUnlocked performs.
     */
    public final void advanceUnlock() {
        unlockCount++;
    }

    public final int getUnlockCount() {
        return unlockCount;
    }

    /**
     * Takes the first two built items, and only when more than two exist; with two or fewer, or
     * null, it returns an empty list, which turns off titles, the current item and flag saving.
     * For example three built items give [item0, item1].
     */
    private final List<PlayingStimulateItem> getStimulateList() {
        List<PlayingStimulateItem> buildItems = PlayingStimulateItem.buildItems();
        if (DEBUG) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getPlayingStimulateList:size = ");
            stringBuilder.append(buildItems == null ? 0 : buildItems.size());
            Log.d(TAG, stringBuilder.toString());
        }
        if (buildItems == null || buildItems.size() <= 2) {
            return CollectionsKt.emptyList();
        }
        return CollectionsKt.listOf(new PlayingStimulateItem[]{buildItems.get(0), buildItems.get(1)});
    }

    public final boolean isNewUserEnabled() {
        // Read from the feature flags on every call; shouldShowDialog requires it to be true.
        boolean isEnforceShowNewUserEnable = PickupFeatureFlags.isSubscriptionGated();
        if (DEBUG) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("isEnforceShowNewUserEnable:enable = ");
            stringBuilder.append(isEnforceShowNewUserEnable);
            Log.d(TAG, stringBuilder.toString());
        }
        return isEnforceShowNewUserEnable;
    }

    public final boolean isDeleteHidden() {
        // Read from the feature flags on every call; not used by the other methods here.
        boolean isHideDeleteButtonEnable = PickupFeatureFlags.isLocationEnabled();
        if (DEBUG) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("isEnforceNotShowDeleteEnable:enable = ");
            stringBuilder.append(isHideDeleteButtonEnable);
            Log.d(TAG, stringBuilder.toString());
        }
        return isHideDeleteButtonEnable;
    }

    public final boolean isInterstitialEnabled() {
        // Decides the ad format in showEnforceAd, the label in the unlock stat event, and whether
        // a non-reward toast is shown.
        boolean isInterstitialEnabled = PickupFeatureFlags.isMirrorEnabled();
        if (DEBUG) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("isEnforceShowInterstitialAd:enable = ");
            stringBuilder.append(isInterstitialEnabled);
            Log.d(TAG, stringBuilder.toString());
        }
        return isInterstitialEnabled;
    }

    public final boolean isFirstEnabled() {
        // Defaults to false, so the first-time dialog stays off until setFirstEnabled(true) has
        // been stored.
        boolean isEnforceFirstEnable = CommonSharedPrefs.getBoolean("enforce_ad_sp", CameraApp.Companion.getGlobalContext(), "key_enforce_first_init", false);
        if (DEBUG) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("isEnforceFirstEnable:enable = ");
            stringBuilder.append(isEnforceFirstEnable);
            Log.d(TAG, stringBuilder.toString());
        }
        return isEnforceFirstEnable;
    }

    /**
     * Writes the flag and returns the value passed in, so a caller can store and use it in one
     * expression.
     */
    public final boolean setFirstEnabled(boolean enable) {
        CommonSharedPrefs.putBoolean("enforce_ad_sp", CameraApp.Companion.getGlobalContext(), "key_enforce_first_init", enable);
        if (DEBUG) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("setEnforceFirstEnable:enable = ");
            stringBuilder.append(enable);
            Log.d(TAG, stringBuilder.toString());
        }
        return enable;
    }

    /**
     * Checks in order: dismissed, the stored first flag (only when isFirst), the unlock count
     * (only when not isFirst, where it must be exactly 0, one unlock done), the new-user gate,
     * then JuheSwitch, which must be false. Example: isFirst false with count -1 returns false;
     * with count 0 it goes on to the later checks.
     */
    public final boolean shouldShowDialog(boolean isFirst) {
        if (DEBUG) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("isShowDialogEnable:isFirst = ");
            stringBuilder.append(isFirst);
            Log.d(TAG, stringBuilder.toString());
        }
        boolean closed = dismissed;
        if (closed) {
            if (DEBUG) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("isShowDialogEnable:close = ");
                stringBuilder2.append(closed);
                Log.d(TAG, stringBuilder2.toString());
            }
            return false;
        } else if (isFirst && !isFirstEnabled()) {
            if (DEBUG) {
                Log.d(TAG, "isShowDialogEnable:isFirst && !isEnforceFirstEnable()");
            }
            return false;
        } else if (!isFirst && unlockCount != 0) {
            if (DEBUG) {
                Log.d(TAG, "isShowDialogEnable:!isFirst && mUnlockCount != 0");
            }
            return false;
        } else if (!isNewUserEnabled()) {
            if (DEBUG) {
                Log.d(TAG, "isShowDialogEnable:!isEnforceShowNewUserEnable()");
            }
            return false;
        } else if (!JuheSwitch.isJuheAllowed()) {
            return true;
        } else {
            if (DEBUG) {
                Log.d(TAG, "isShowDialogEnable:isFreeAd()");
            }
            return false;
        }
    }

    /**
     * With a cached interstitial it calls the callback, unlocks and bumps the stored ad unlock
     * count before the ad is shown, then attaches adListener and shows it. Without a cache it only
     * starts a preload: the callback is not called and nothing unlocks, so a later call is needed.
     */
    private final void showInterAd(Callback callback) {
        InterstitialAdManager companion = InterstitialAdManager.getInstance(CameraApp.Companion.getGlobalContext());
        boolean hasValidCache = companion.isAdReady(CameraApp.Companion.getGlobalContext(), adSlot);
        if (DEBUG) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("showInterAd:hasValidCache = ");
            stringBuilder.append(hasValidCache);
            Log.d(TAG, stringBuilder.toString());
        }
        if (hasValidCache) {
            if (callback != null) {
                callback.onDone();
            }
            onUnlocked();
            PlayingStimulateStore.setAdUnlockCount(PlayingStimulateStore.getAdUnlockCount() + 1);
            // Set before showCachedAd so the listener is in place for the ready callback.
            companion.setListener(adListener);
            companion.showCachedAd(CameraApp.Companion.getGlobalContext(), adSlot, true);
            return;
        }
        companion.preloadAd(CameraApp.Companion.getGlobalContext(), adSlot);
    }

    /**
     * Logs "one" while the count is still -1 and "two" otherwise, then increments and saves a flag
     * under the unlocked item's name. Example: count -1 logs "one", becomes 0 and saves item 0; a
     * third unlock makes the count 2 and saves nothing.
     */
    private final void onUnlocked() {
        StatEvents.logPositionEvent$default("new_pop", unlockCount == -1 ? "one" : "two", isInterstitialEnabled() ? "interstitial_ad" : "reward_ad", null, null, null, null, null, null, null, null, null, null, null, null, 32760, null);
        unlockCount = unlockCount + 1;
        List stimulateList = getStimulateList();
        if (!stimulateList.isEmpty()) {
            int i = unlockCount;
            if (i <= 1) {
                PlayingStimulateStore.saveFlag(((PlayingStimulateItem) stimulateList.get(i)).getName(), true);
            }
        }
    }

    /**
     * Runs for reward unlocks, or for any call when interstitials are on, after onUnlocked has
     * raised the count, so count 0 names item 0 and count 1 names item 1; any other count shows
     * nothing.
     */
    public final void showUnlockToast(boolean isReward) {
        if (isReward || isInterstitialEnabled()) {
            int i = unlockCount;
            if (i == 0) {
                ToastUtils.showToastOnUi(CameraApp.Companion.getGlobalContext(), CameraApp.Companion.getGlobalContext().getString(R.string.successfully_unlocked, new Object[]{getStimulateTitle(0)}));
            } else if (i == 1) {
                ToastUtils.showToastOnUi(CameraApp.Companion.getGlobalContext(), CameraApp.Companion.getGlobalContext().getString(R.string.successfully_unlocked, new Object[]{getStimulateTitle(1)}));
            }
        }
    }

    /**
     * Readiness is asked of the SDK with the placement config for rewardAdKey. When ready it
     * installs a new EnforceRewardListener, calls the callback and shows the ad, leaving the
     * unlock to onRewardEarned. When not ready it only starts a preload and does not call the
     * callback.
     */
    private final void showRewardAd(Callback callback) {
        RewardAdManager companion = RewardAdManager.getInstance(CameraApp.Companion.getGlobalContext());
        boolean isRewardAdReady = AvengersSDK.isRewardAdReady(AdPlacementConfig.getInstance(CameraApp.Companion.getGlobalContext()).getConfig(rewardAdKey));
        if (DEBUG) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("showInterAd:hasValidCache = ");
            stringBuilder.append(isRewardAdReady);
            Log.d(TAG, stringBuilder.toString());
        }
        if (isRewardAdReady) {
            companion.setCallback(new EnforceRewardListener());
            if (callback != null) {
                callback.onDone();
            }
            companion.showAd(rewardAdKey);
            return;
        }
        RewardAdManager.getInstance(EditorAppHelper.getAppContext()).preloadAd(rewardAdKey, "");
    }

    /**
     * Called just before an ad is shown, and only when one is ready.
     */
    public interface Callback {
        void onDone();
    }
}
