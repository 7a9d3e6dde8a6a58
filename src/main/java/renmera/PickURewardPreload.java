package renmera;

import com.fennomex.camera.lite.EditorAppHelper;
import com.fennomex.camera.lite.ad.AdSettings;
import com.fennomex.camera.lite.ad.RewardAdManager;

public final class PickURewardPreload {

    /**
     * Preloads the rewarded group only when AdSettings validate() returns false.
     */
    public static final void preloadRewardedGroup() {
        if (AdSettings.getSettings().validate()) {
            return;
        }
        RewardAdManager.getInstance(EditorAppHelper.getAppContext())
                .preloadAd("PickU2_ResSave_Rewarded_Group", "");
    }
}
