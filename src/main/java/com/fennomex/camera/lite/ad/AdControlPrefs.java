/*
 * Holds ad settings as one lazily created instance tied to the application context and the
 * "ad_control_id.prop" config file. It also offers a per-position ad id lookup that delegates to
 * AdConfigHelper, and a static reward amount per position.
 */
package com.fennomex.camera.lite.ad;

import android.content.Context;

import renmera.AdConfigHelper;
import renmera.CloudConfigFile;
import renmera.PickupFeatureFlags;

// 广告控制的配置对象
public class AdControlPrefs extends CloudConfigFile {

    private static volatile AdControlPrefs instance;

    private AdControlPrefs(Context context) {
        super(context, "ad_control_id.prop");
    }

    public static AdControlPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (AdControlPrefs.class) {
                if (instance == null) {
                    instance = new AdControlPrefs(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // 返回广告id
    public String getAdId(String positionName) {
            return AdConfigHelper.getInstance().getConfig(positionName);
    }

    // 返回激励视频广告的奖励额度
    public static int getRewardAmount(String positionName) {
        // Only the one named position gets a fixed 20; every other name falls back to the batch
        // size from PickupFeatureFlags.
        switch (positionName) {
            case "PICKU2_1DayPremiumStore_Reward_VC117":
                return 20;
            default:
                return PickupFeatureFlags.getBatchSize();
        }
    }
}
