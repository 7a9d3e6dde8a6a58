/*
 * Decides whether the juhe feature is on from a subscription check, a cloud config switch and a
 * main-looper check. It then decides whether the feature is allowed from that result, ad
 * eligibility and a launcher flag. request registers the config key so the cloud value can be
 * synced before isJuheEnabled reads it.
 */
package com.fennomex.camera.account;

import android.content.Context;

import renmera.AdEligibility;
import renmera.SdkFacade;
import renmera.CloudConfig;
import renmera.PlaceholderActivity;
import renmera.PickupFeatureFlags;
import renmera.SubscribeKeys;

public final class JuheSwitch extends Object {

    //是否开启了聚合
    public static boolean isJuheEnabled() {
        boolean canSearch = PickupFeatureFlags.isSearchEnabled();
        // When search is enabled, a subscribed user turns the feature off before the cloud switch
        // is even read.
        if (canSearch && SubscribeKeys.Companion.isSubscribed((Context) SdkFacade.getApplication()))
            return false;
        // A missing config reads as 0, so the switch is off unless the cloud value is exactly 1,
        // and it is on only when isProcessMainLooper also holds.
        boolean enableControl = CloudConfig.companion.getIntOr("juhe_total_controll_switch_config.prop",
                "juhe_total_controll_switch", 0) == 1;
        return (enableControl && SdkFacade.isProcessMainLooper());
    }

    //未开启聚合或满足任一条件时返回true
    public static boolean isJuheAllowed() {
        if (!isJuheEnabled()) {
            return true;
        }

        if (AdEligibility.INSTANCE.canShowAds()) {
            return true;
        }
        if (PlaceholderActivity.launcher.isFeatureEnabled()) {
            return true;
        }
        // Reached only when the feature is on, ads cannot be shown and the launcher feature is
        // off.
        return false;
    }

    /**
     * Asks the cloud layer to sync the switch's config, so a later isJuheEnabled reads the
     * current value.
     */
    public static void request() {
        CloudConfig.companion.registerKeys("juhe_total_controll_switch_config.prop");
    }

    public static boolean isRestricted() {
        // Gives the same answer as the ad-eligibility step of isJuheAllowed, without looking at
        // the switch.
        if (AdEligibility.INSTANCE.canShowAds()) {
            return true;
        }
        return false;
    }
}
