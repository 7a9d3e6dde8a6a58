/*
 * Holds resource ids for the wallpaper placeholder drawable and two dialog title strings. They are
 * stored in static fields, so a setter called through instance changes the value for every caller
 * in the process. The static initializer sets the bundled defaults, and WallpaperFragmentFactory
 * overrides only the placeholder id, passing it on only when it is positive.
 */
package com.belsaren.picku.free.wallpaper;

public final class WallpaperResourceConfig {
    public static final WallpaperResourceConfig instance;
    private static int cmsTitleResId;
    private static int titleResId;
    private static int placeholderResId;

    static {
        instance = new WallpaperResourceConfig();
        placeholderResId = R.drawable.ic_default_placeholder_330_600;
        titleResId = R.string.wallpaper_dialog_wallpaper_title;
        cmsTitleResId = R.string.wallpaper_dialog_cms_title;
    }

    private WallpaperResourceConfig() {
    }

    /**
     * No check is made here; any int replaces the shared placeholder id, because only the factory
     * filters out non-positive values.
     */
    public final void setPlaceholderResId(int placeholderResId) {
        WallpaperResourceConfig.placeholderResId = placeholderResId;
    }

    public final int getTitleResId() {
        return titleResId;
    }

    public final void setTitleResId(int titleResId) {
        WallpaperResourceConfig.titleResId = titleResId;
    }

    public final int getCmsTitleResId() {
        return cmsTitleResId;
    }

    public final void setCmsTitleResId(int cmsTitleResId) {
        WallpaperResourceConfig.cmsTitleResId = cmsTitleResId;
    }
}
