/*
 * Sets up the wallpaper dialog when init is called. It sets the dialog's title strings on
 * WallpaperResourceConfig, then installs a new WallpaperDialogListener as the controller in
 * WallpaperConfigManager.
 */
package renmera;

import com.belsaren.picku.free.wallpaper.WallpaperConfigManager;
import com.belsaren.picku.free.wallpaper.WallpaperResourceConfig;
import com.fennomex.camera.lite.R;

public final class WallpaperDialogManager {
    public static final WallpaperDialogManager INSTANCE = new WallpaperDialogManager();

    private WallpaperDialogManager() {
    }


    public final void init() {
        WallpaperResourceConfig.instance.setCmsTitleResId(R.string.wallpaper_dialog_cms_title);
        WallpaperResourceConfig.instance.setTitleResId(R.string.wallpaper_dialog_wallpaper_title);
        WallpaperConfigManager.setConfig(new WallpaperDialogListener());
    }
}
