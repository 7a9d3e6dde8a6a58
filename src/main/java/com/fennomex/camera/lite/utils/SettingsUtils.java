package com.fennomex.camera.lite.utils;

import android.app.WallpaperManager;
import android.content.Context;

import com.belsaren.picku.free.CameraApp;

/**
 * The system's wallpaper settings as they stand for the current user.
 */
public final class SettingsUtils {

    private SettingsUtils() {
    }

    /**
     * True when the user's wallpaper settings hold a single entry, the home screen: setting a
     * wallpaper is not allowed or not supported for this user, so no lock screen / home screen list
     * can be offered and the wallpaper goes to the home screen directly.
     */
    public static boolean isListSettingsValidForUser() {
        Context context = CameraApp.Companion.getAppContext();
        if (context == null) {
            return true;
        }
        WallpaperManager manager = WallpaperManager.getInstance(context);
        return manager == null || !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
