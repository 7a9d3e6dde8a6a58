/*
 * Exposes one fixed string key for the recommended wallpaper through a static getter.
 */
package com.belsaren.picku.free.wallpaper.dialog;

public final class RecWallpaperKeys {
    /**
     * 推荐壁纸
     */
    private static final String REC_WALLPAPER = "rec_wallpaper";
    public static final String getRecWallpaperName() {
        return REC_WALLPAPER;
    }
}
