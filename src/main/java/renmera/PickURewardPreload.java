/*
 * Starts a preload of one rewarded ad group through RewardAdManager with the application context,
 * unless the settings report that ads are removed.
 */
package renmera;

import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.ad.AdConfig;
import com.fennomex.camera.lite.ad.RewardAdManager;

public final class PickURewardPreload {

    /**
     * Preloads the rewarded group only while ads are not removed.
     */
    public static final void preloadRewardedGroup() {
        if (AdConfig.getSettings().isAdRemoved()) {
            return;
        }
        RewardAdManager.getInstance(EditorAppHelper.getAppContext())
                .preloadAd("PickU2_ResSave_Rewarded_Group", "");
    }
}
