package com.belsaren.picku.free.template;

import com.fennomex.camera.lite.ad.AdConfig;
import com.fennomex.camera.lite.utils.AppFlags;

import renmera.CloudConfig;
import renmera.VideoTabProvider;
import renmera.PickupFeatureFlags;
import com.belsaren.picku.free.wallpaper.WallpaperFragmentFactory;

/**
 * Feature switches for the template feed and the home tags and banners.
 */
public final class TemplateFeatureFlags {
    /**
     * Only instance; the private constructor keeps it that way.
     */
    public static final TemplateFeatureFlags shared = new TemplateFeatureFlags();

    private TemplateFeatureFlags() {
    }

    /**
     * The guide flag must be on, plus at least one of the three other switches. If the guide flag
     * is off, the others are never evaluated.
     */
    public boolean isFeedEnabled() {
        return PickupFeatureFlags.isGuideEnabled()
            && (WallpaperFragmentFactory.instance.isFeatureEnabled()
                || VideoTabProvider.isEnabled()
                || PickupFeatureFlags.isLegacyEnabled());
    }


    /**
     * The remote value defaults to 1 when the key is missing, and only exactly 1 counts as on. All
     * five switches below also need the ad settings check and AppFlags.enabled.
     */
    public boolean isTagFirstEnabled() {
        return (CloudConfig.Companion.getIntOr("home_config.prop", "has_tag_first", 1) == 1) && AdConfig.getSettings().isNativeEnabled() && AppFlags.enabled;
    }

    public boolean isTagSecondEnabled() {
        return (CloudConfig.Companion.getIntOr("home_config.prop", "has_tag_second", 1) == 1) && AdConfig.getSettings().isNativeEnabled() && AppFlags.enabled;
    }

    public boolean isTagThirdEnabled() {
        return (CloudConfig.Companion.getIntOr("home_config.prop", "has_tag_third", 1) == 1) && AdConfig.getSettings().isNativeEnabled() && AppFlags.enabled;
    }


    public boolean isBannerFirstEnabled() {
        return (CloudConfig.Companion.getIntOr("home_config.prop", "has_banner_first", 1) == 1) && AdConfig.getSettings().isNativeEnabled() && AppFlags.enabled;
    }

    public boolean isBannerSecondEnabled() {
        return (CloudConfig.Companion.getIntOr("home_config.prop", "has_banner_second", 1) == 1) && AdConfig.getSettings().isNativeEnabled() && AppFlags.enabled;
    }

    public boolean isBannerThirdEnabled() {
        return (CloudConfig.Companion.getIntOr("home_config.prop", "has_banner_third", 1) == 1) && AdConfig.getSettings().isNativeEnabled() && AppFlags.enabled;
    }

    /**
     * Whether the home page's more button opens the recommend play list (otherwise the settings
     * page). Read from the same home config file as the switches above.
     */
    public boolean isRecommendPlayListEnabled() {
        return CloudConfig.Companion.getIntOr("home_config.prop", "has_recommend_play_list", 1) == 1;
    }
}
