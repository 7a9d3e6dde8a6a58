package renmera;

import com.belsaren.picku.free.wallpaper.WallpaperDialogConfig;
import com.fennomex.camera.lite.R;

public final class WallpaperDialogManager {
    public static final WallpaperDialogManager INSTANCE = new WallpaperDialogManager();

    private WallpaperDialogManager() {
    }


    /**
     * Only fills the shared dialog config with two title resources and a fresh listener. Each call
     * replaces the previous controller.
     */
    public final void init() {
        WallpaperDialogConfig.INSTANCE.setCmsTitle(R.string.wallpaper_dialog_cms_title);
        WallpaperDialogConfig.INSTANCE.setWallpaperTitle(R.string.wallpaper_dialog_wallpaper_title);
        WallpaperDialogConfig.INSTANCE.setController(new WallpaperDialogListener());
    }
}
