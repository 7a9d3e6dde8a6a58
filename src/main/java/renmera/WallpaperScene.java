/*
 * A single shared AdEntityAction that opens WallPaperDialog, reporting itself available only after
 * four checks pass in order: the user's wallpaper setting, a feature flag, no app activity in the
 * foreground, and wallpaper data being present. Each isAvailable call reports a request event
 * first and then one ok or failed event with a reason tag through reportStatus.
 */
package renmera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.belsaren.picku.free.wallpaper.dialog.RecWallpaperKeys;
import com.belsaren.picku.free.wallpaper.dialog.WallPaperDialog;
import com.belsaren.picku.free.wallpaper.net.responsebody.WallpaperVideo;
import com.fennomex.camera.lite.utils.ActivityTracker;
import com.fennomex.camera.lite.utils.CameraPreferences;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class WallpaperScene implements AdEntityAction {

  /**
   * A compile-time false constant, so every debug log block below never runs.
   */
  private static final boolean DEBUG = false;

  public static final WallpaperScene INSTANCE = new WallpaperScene();

  private WallpaperScene() {
        super();
    }

    @Override
    public String getName() {
        return RecWallpaperKeys.getRecWallpaperName();
    }

    @Override
    public String getTarget() {
        return "\u58c1\u7eb8";
    }

    @Override
    public boolean isAvailable() {
        reportStatus("fun_request",null);
        if (!CameraPreferences.getInstance().isWallpaperEnabled()) {
            reportStatus("failed", "user_disable");
            return false;
        }
        if(!PickupFeatureFlags.isLegacyEnabled()){
            reportStatus("failed", "cloud_disable");
            return false;
        }
        // Fetched before the foreground check but used only once that check passes.
        List<WallpaperVideo>dataList = StaticPaperHelper.INSTANCE.getCurrentData();
        if (ActivityTracker.hasForegroundActivity()){
            if(DEBUG) {
                Log.d("WallpaperScene", "app在前台,不展示壁纸流");
            }
            reportStatus("failed", "foreground");
            return false;
        }
        if(DEBUG) {
            Log.d("WallpaperScene", Intrinsics.stringPlus("can jump :",!(dataList == null || dataList.isEmpty())));
        }
        // Null and empty both count as having no wallpaper, e.g. an empty list reports
        // download_failed and returns false.
        boolean hasWallPaper = !(dataList == null || dataList.isEmpty());
        if (hasWallPaper) {
            reportStatus("ok", null);
        } else {
            reportStatus("failed", "download_failed");
        }
        return hasWallPaper;
    }

    private void reportStatus(String status,String tips){
        // Only the status and tips arguments vary between calls; every other position is passed as
        // null or the fixed value shown.
        StatEvents.logPositionEvent$default("wallpaper_daily_pic",null,null,null,null,null,null,
                null,status,null,null,null,null,tips,null,
                24318, null);
    }
    @Override
    public void show() {
    }

    @Override
    public Intent createIntent(EventType type) {
        if (DEBUG) {
            Log.d("WallpaperScene", Intrinsics.stringPlus("tryShow WallPaperDialog :",type));
        }
        // NEW_TASK is added because the start comes from the application context; the wallpapering
        // scheme marks the data URI, and the event type only feeds the debug log.
        Intent router = new Intent((Context) SdkFacade.getApplication(), WallPaperDialog.class);
        router.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = new Uri.Builder().scheme("wallpapering").build();
        router.setData(uri);
        return router;
    }

}
