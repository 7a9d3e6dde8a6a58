package com.fennomex.camera.lite.ad;

/**
 * Whether the user has ads removed, as the app's ad settings say (AdSettings.isAdRemoved). Before
 * the settings are given, ads are not removed.
 */
public final class AdFreeStatus {
    private static final AdFreeStatus INSTANCE = new AdFreeStatus();

    private AdFreeStatus() {
    }

    public static AdFreeStatus getInstance() {
        return INSTANCE;
    }

    public boolean isAdFree() {
        AdSettings settings = AdConfig.getSettings();
        return settings != null && settings.isAdRemoved();
    }
}
