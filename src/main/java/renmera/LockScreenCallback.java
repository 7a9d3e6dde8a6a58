/*
 * Supplies the lock-screen callback interface with fixed status values, icons and titles, and
 * turns three of its entries into launches of MainActivity. Status queries return constants
 * instead of measuring the device. The boost, scan, cooling, chat-clean, feedback and news hooks
 * do nothing. The clean entry and the second and third navigation entries each start MainActivity
 * through launchLockScreen with their own tag, which is logged and also put into the intent as an
 * extra.
 */
package renmera;

import android.content.Context;
import android.content.Intent;

import cn.renmera.MainActivity;

import com.belsaren.picku.free.CameraApp;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.utils.ActivityTracker;

import java.util.ArrayList;

import org.natural.api.AntiStatus;
import org.natural.api.IHawkEyeAppCallBack;

public class LockScreenCallback implements IHawkEyeAppCallBack {
    /**
     * Always asks for a clean, whatever junk size is reported.
     */
    @Override
    public boolean isNeedToClean(long junkSize) {
        return true;
    }

    @Override
    public long getJunkFileSizeInBytes() {
        return 11L;
    }

    @Override
    public String getJunkFileSizeString(long size) {
        return " ";
    }

    @Override
    public float getMemoryUsagePercentage() {
        return 0.0F;
    }

    @Override
    public boolean isMemoryOut(float usage) {
        return false;
    }

    @Override
    public float getDiskSpaceUsagePercentage() {
        return 80.0F;
    }

    @Override
    public float getCpuTemperatureCelsius() {
        return 0.0F;
    }

    @Override
    public int getClickCount() {
        return 0;
    }

    @Override
    public void gotoBoost(Context context) {
    }

    @Override
    public void gotoAntiScan(Context context) {
    }

    @Override
    public void gotoCpuCool(Context context) {
    }

    @Override
    public void gotoClean(Context context) {
        launchLockScreen(context, "more_lock");
    }

    @Override
    public void gotoWechatClean(Context context) {
    }


    @Override
    public int getNavigationTwoBackgroud() {
        return R.drawable.locker_performance_item_background_normal;
    }

    @Override
    public int getNavigationTwoLogo() {
        return R.drawable.icon_locker_camera;
    }

    /**
     * Titles come from string resources through the application's global context, not through the
     * context passed to the goto methods.
     */
    @Override
    public String getNavigationTwoTitle() {
        return CameraApp.getGlobalContext().getString(R.string.locker_camera);
    }

    @Override
    public void gotoNavigationTwo(Context context) {
        launchLockScreen(context, "camera_lock");
    }

    @Override
    public int getNavigationThreeBackgroud() {
        return R.drawable.locker_performance_item_background_normal;
    }

    @Override
    public int getNavigationThreeLogo() {
        return R.drawable.icon_locker_wallpaper;
    }

    @Override
    public String getNavigationThreeTitle() {
        return CameraApp.getGlobalContext().getString(R.string.wallpaper_title);
    }

    @Override
    public void gotoNavigationThree(Context context) {
        launchLockScreen(context, "wallpaper_lock");
    }

    @Override
    public void gotoFeedbook(Context context) {
    }

    @Override
    public ArrayList<String> getScreenRandomChildActivity() {
        return null;
    }

    @Override
    public ArrayList<String> getScreenBackupChildActivity() {
        return null;
    }

    @Override
    public AntiStatus getAntiStatus(Context context) {
        return null;
    }

    private void launchLockScreen(Context context, String tag) {
        // Clears the shared ActivityTracker.enabled flag before the activity starts.
        ActivityTracker.enabled = false;
        // Records a lock_screen event carrying the entry's tag, for example camera_lock for the
        // second navigation entry.
        StatEvents.logQuadEvent("lock_screen", null, null, tag);
        var intent = new Intent(context, MainActivity.class);
        intent.putExtra("extra_tag", tag);
        // NEW_TASK is needed because the context passed in may not be an activity. CLEAR_TOP
        // brings an existing MainActivity forward by finishing whatever sits above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void newsContentReporterEvent(String category, String action, String url) {
    }
}
