/*
 * Process-wide singleton that creates the wallpaper fragments as BaseWallpaperFragment:
 * WallpaperFragment, or StaticWallpaperFragment for the secondary one. It also forwards a
 * placeholder drawable id to WallpaperResourceConfig and reports the PickupFeatureFlags splash
 * flag.
 */
package com.belsaren.picku.free.wallpaper;

import renmera.PickupFeatureFlags;

public final class WallpaperFragmentFactory {
    public static final WallpaperFragmentFactory instance;

    static {
        instance = new WallpaperFragmentFactory();
    }

    private WallpaperFragmentFactory() {
    }

    public final void applyPlaceholderResId(int resId) {
        // Zero or negative ids are ignored, so the default placeholder set in
        // WallpaperResourceConfig remains in effect.
        if (resId > 0) {
            WallpaperResourceConfig.instance.setPlaceholderResId(resId);
        }
    }

    public final boolean isFeatureEnabled() {
        return PickupFeatureFlags.isSplashEnabled();
    }

    public final BaseWallpaperFragment createWallpaperFragment() {
        return new WallpaperFragment();
    }

    public final BaseWallpaperFragment createSecondaryFragment() {
        return new StaticWallpaperFragment();
    }
}
