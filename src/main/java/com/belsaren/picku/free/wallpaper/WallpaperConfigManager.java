package com.belsaren.picku.free.wallpaper;

/**
 * Holds the app's WallpaperController, set once at start (WallpaperDialogManager.init) and read by
 * the wallpaper features; null until set.
 */
public final class WallpaperConfigManager {
    private static volatile WallpaperController config;

    private WallpaperConfigManager() {
    }

    public static WallpaperController getConfig() {
        return config;
    }

    /** Replaces the controller set before. */
    public static void setConfig(WallpaperController controller) {
        config = controller;
    }
}
