/*
 * Implements WallpaperController for the host app. Most callbacks leave the wallpaper alone and
 * instead open MainActivity with an extra_tag naming a screen: camera, album, setting or
 * wallpaper. NEW_TASK and CLEAR_TOP let a non-activity context start it and clear activities above
 * an existing MainActivity. saveWallpaper delegates to a lazily created WallpaperHelper,
 * releaseWallpaper preloads a splash ad, and feature flags gate setWallpaper and isWallpaperSet.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import cn.renmera.MainActivity;

import com.belsaren.picku.free.activity.ContentFlowActivity;
import com.belsaren.picku.free.activity.SplashAdManager;
import com.belsaren.picku.free.wallpaper.WallpaperController;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.SettingsUtils;

public final class WallpaperDialogListener implements WallpaperController {

    /**
     * Package-private, so instances are created within this package, as WallpaperDialogManager
     * does.
     */
    WallpaperDialogListener() {
    }

    @Override
    public void initWallpaper(Context ctx) {
        Intent mainIntent = new Intent(ctx, MainActivity.class);
        mainIntent.putExtra("extra_tag", "camera");
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(mainIntent);
    }

    @Override
    public void setWallpaper(Context ctx) {
        // Opens the content flow screen only when PickupFeatureFlags reports notifications
        // enabled; otherwise the call does nothing.
        if (PickupFeatureFlags.isNotificationEnabled()) {
            ctx.startActivity(new Intent(ctx, ContentFlowActivity.class));
        }
    }

    @Override
    public void removeWallpaper(Context ctx) {
        Intent mainIntent = new Intent(ctx, MainActivity.class);
        mainIntent.putExtra("extra_tag", "album");
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(mainIntent);
    }

    @Override
    public void refreshWallpaper(Context ctx) {
        Intent mainIntent = new Intent(ctx, MainActivity.class);
        mainIntent.putExtra("extra_tag", "setting");
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(mainIntent);
    }

    @Override
    public boolean isWallpaperSet() {
        // Returns true only when the user preference and the legacy feature flag are both on.
        if (!CameraPreferences.getInstance().isWallpaperEnabled()) {
            return false;
        }
        return PickupFeatureFlags.isLegacyEnabled();
    }

    private WallpaperHelper helper;

    @Override
    public void saveWallpaper(Context ctx, String path, Bitmap bitmap, String centerFilePath, Boolean isBackground, String layoutType) {
        // The helper is created on the first save and reused by later calls.
        if (helper == null) {
            helper = new WallpaperHelper();
        }
        // On API 24 and above, when SettingsUtils reports the settings list as not valid for the
        // user, a menu is shown with all the arguments. Otherwise the wallpaper is set directly
        // with progress, and centerFilePath and isBackground are not used.
        if (Build.VERSION.SDK_INT >= 24 && !SettingsUtils.isListSettingsValidForUser()) {
            WallpaperHelper helper = this.helper;
            if (helper == null) {
                return;
            }
            helper.showWallpaperSettingMenu(ctx, path, bitmap, centerFilePath, isBackground, layoutType);
            return;
        }
        WallpaperHelper helper2 = this.helper;
        if (helper2 == null) {
            return;
        }
        helper2.setWallpaperWithProgress(ctx, path, bitmap, layoutType);
    }


    @Override
    public void onWallpaperChanged(Context ctx) {
        Intent intent = new Intent(ctx, MainActivity.class);
        intent.putExtra("extra_tag", "wallpaper");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }

    @Override
    public void releaseWallpaper(Context ctx) {
        // Loads the common splash ad through SplashAdManager; no wallpaper state changes.
        SplashAdManager.getInstance(ctx).loadCommonSplashAd(ctx);
    }
}
