/*
 * Watches for fresh screenshots and posts gallery notifications. checkScreenshots and
 * onMediaChanged ask notifyScreenshot whether a screenshot from the last ten seconds should open
 * the ScreenShotActivity popup; when it does not, they cancel the notification held by
 * NotifyScheduler. checkScreenshots first logs gallery statistics when the configured interval has
 * passed. Timestamps live in the "AceNofity" shared preferences: the last screenshot in seconds,
 * the last upload in milliseconds, and the last notice. The three show methods build a
 * PendingIntent, post it through NotificationHelper and report the show. As a Handler.Callback,
 * message code 5 also cancels the notification.
 */
package renmera;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belsaren.picku.free.CameraApp;
import com.belsaren.picku.free.MainActivityLauncher;
import com.belsaren.picku.free.model.StatisticInfo;
import com.belsaren.picku.free.utils.AlbumAdProxyImpl;
import com.belsaren.picku.free.utils.EditResultOperation;
import com.belsaren.picku.free.utils.SceneAdHelper;
import com.belsaren.picku.gallery.model.GalleryConfig;
import com.belsaren.picku.gallery.model.Picture;
import com.fennomex.camera.common.util.ScreenUtils;
import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.notification.NotifyScheduler;
import com.fennomex.camera.lite.utils.CameraPreferences;
import com.fennomex.camera.lite.utils.CameraUtils;
import com.fennomex.camera.lite.utils.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotNotifier implements Handler.Callback{


    private final boolean enabled;
    private final String tag;
    private Context context;

    private final String timeKey;
    private long lastTime;
    private boolean pending;
    public String[] newPhotoDescs;
    String[] portraitTitles;
    String[] portraitDescs;
    private List<NoticeTextConfig.NoticeItem> newPhotoNotices;
    private List<NoticeTextConfig.NoticeItem> backgroundNotices;
    public int counter;
    int state;

    /**
     * Reads string resources from the global context, so the application context must already
     * exist. It also runs NoticeTextConfig.load, including its file reads, on whichever thread
     * first calls getInstance.
     */
    private ScreenshotNotifier() {
        enabled = false;
        tag = "";
        context = CameraApp.getGlobalContext();
        timeKey = "time";
        lastTime = 0;
        pending = false;
        newPhotoDescs = new String[] {
                getStringRes(R.string.gallery_new_photos_desc1),
                getStringRes(R.string.gallery_new_photos_desc2)};
        portraitTitles = new String[] {
                getStringRes(R.string.gallery_check_portrait_title1),
                getStringRes(R.string.gallery_check_portrait_title2)};
        portraitDescs = new String[] {
                getStringRes(R.string.gallery_check_portrait_desc1),
                getStringRes(R.string.gallery_check_portrait_desc2)};
        newPhotoNotices = new ArrayList<NoticeTextConfig.NoticeItem>();
        backgroundNotices = new ArrayList<NoticeTextConfig.NoticeItem>();
        counter = 0;
        state = 0;
        NoticeTextConfig.Companion.getInstance().load();
    }

    /**
     * Being volatile, together with the second null check under the lock, ensures that only one
     * thread constructs the notifier and that other threads see it fully built.
     */
    private static volatile ScreenshotNotifier instance;

    public static ScreenshotNotifier getInstance() {

        if (instance == null) {
            synchronized (ScreenshotNotifier.class) {
                if (instance == null) {
                    instance = new ScreenshotNotifier();
                }
            }
        }
        return instance;
    }

    public void cancelNotification(Looper looper) {
        NotifyScheduler.Companion.getInstance().cancel();
    }

    /**
     * The gallery statistics check runs before the screenshot check. With screenshots disabled in
     * CameraPreferences, acceptCondition stays false and the notification is cancelled.
     */
    public void checkScreenshots(Looper looper) {
        checkGalleryUpload();
        boolean isForeground = CameraUtils.isAppInForeground(context);
        boolean acceptCondition = false;
        if (CameraPreferences.getInstance().isScreenshotsEnabled()) {
            acceptCondition = notifyScreenshot(isForeground, isSupportedRom());
        }
        if (!acceptCondition) {
            cancelNotification(looper);
        }
    }

    /**
     * A picture was added or changed: like checkScreenshots, a screenshot taken in the last
     * seconds may start the popup, else the scheduled notification is cancelled; the gallery
     * statistics check is left to the first load.
     */
    public void onMediaChanged(Looper looper) {
        boolean acceptCondition = false;
        if (CameraPreferences.getInstance().isScreenshotsEnabled()) {
            acceptCondition = notifyScreenshot(CameraUtils.isAppInForeground(context), isSupportedRom());
        }
        if (!acceptCondition) {
            cancelNotification(looper);
        }
    }

    public void checkGalleryUpload() {
        if (GalleryJmConfig.getInstance(CameraApp.getGlobalContext()).isEnabled()) {
            // The interval is in seconds and the stored time in milliseconds. Example: with an
            // interval of 3600, the statistics are logged once 3,600,000 ms have passed. The
            // default of -1 lets the first call through.
            if (System.currentTimeMillis() - getLastUploadTime() > GalleryJmConfig.getInstance(CameraApp.getGlobalContext()).getIntervalSeconds() * 1000) {
                // Stored before the media query, so the next attempt waits a full interval even
                // when the query yields nothing.
                setLastUploadTime(System.currentTimeMillis());
                // Slot 0 is the image count and slot 1 the latest date. A count still at -1 means
                // nothing was filled in, and no event is logged.
                long[] countAndDate = new long[]{-1L, -1L};
                MediaUtils.getImageCountAndLatestDate(CameraApp.getGlobalContext(), countAndDate);
                if (countAndDate[0] >= 0) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("pic_count_l", countAndDate[0]);
                    bundle.putLong("last_time_l", countAndDate[1]);
                    CameraJmLog.logEvent(67273845, bundle);
                }
            }
        }
    }



    private boolean notifyScreenshot(boolean isForeground, boolean isSupportedRom) {
        // Stored in seconds by an earlier successful detection; -1 when it was never set, which
        // lets any recent picture through.
        final long lastTime = getLastScreenshotTime();
        // Adjust time in seconds.
        long currentSeconds = System.currentTimeMillis() / 1000;
        // Only pictures added within the last ten seconds are queried.
        final long lastSeconds = currentSeconds - 10;
        List<Picture> pictures = MediaUtils.getPicturesAddedSince(context, lastSeconds);
        Picture latestScreenshot = null;
        for (int i = 0; i < pictures.size(); i++) {
            long screenshotSeconds = pictures.get(i).getDate().getTime() / 1000;
            // The first picture in list order that is newer than the stored time, not in the
            // future, and in a screenshot bucket is taken, even if later entries are newer.
            if (screenshotSeconds > lastTime && screenshotSeconds <= currentSeconds && isScreenshotName(pictures.get(i).getBucketName())) {
                latestScreenshot = pictures.get(i);
                pictures.clear();
                break;
            }
        }

        if (latestScreenshot != null) {
            // Stores the check time rather than the picture time. Example: check at 1000 s,
            // screenshot at 995 s; the stored 1000 blocks that screenshot next time, since 995 is
            // not greater than 1000.
            setLastScreenshotTime(currentSeconds);

            // While the app is in the foreground no popup opens. The screenshot event is logged
            // only when CutoutEditActivity is running, and false makes the caller cancel the
            // notification.
            if (isForeground) {
                boolean isGalleryRunning = ScreenUtils.isActivityRunning(CutoutEditActivity.class, context);
                if (isForeground && isGalleryRunning) {
                    StatEvents.logNameOnlyEvent(str_screen);
                }
                return false;
            }
            // On ROMs matched by isSupportedRom the popup is not opened either.
            if (isSupportedRom) {
                return false;
            }

            // Show the popup
            ScreenShotActivity.start(context, latestScreenshot.getPath());
            StatEvents.logSimpleEvent(str_screen_window);
            return true;
        }

        return false;
    }

    /**
     * On ROMs flagged as Chinese, three bucket names match, the first by exact text. Elsewhere
     * only "screenshots" matches, ignoring case. A null name never matches.
     */
    private boolean isScreenshotName(String name) {
        if (RomUtils.isChineseRom()) {
            return "截屏".equals(name)
                    || "screenshot".equalsIgnoreCase(name)
                    || "screenshots".equalsIgnoreCase(name);
        } else {
            return "screenshots".equalsIgnoreCase(name);
        }
    }

    private boolean isSupportedRom() {
        return RomUtils.matchesPrimaryRom() || RomUtils.matchesSecondaryRom();
    }

    public long getLastNoticeTime() {
        // Returns -1 when no notice time has been saved under the "time" key.
        return context.getSharedPreferences("AceNofity", Context.MODE_PRIVATE ).getLong(timeKey, -1);

    }

    public void setLastNoticeTime(long lastNoticeTime) {
        context.getSharedPreferences("AceNofity", Context.MODE_PRIVATE ).edit().putLong(timeKey, lastNoticeTime).apply();
    }

    private long getLastScreenshotTime() {
        return context.getSharedPreferences("AceNofity", Context.MODE_PRIVATE ).getLong("LastScreenshotsTime", -1);
    }

    private void setLastScreenshotTime(long lastScreenshotsTime) {
        context.getSharedPreferences("AceNofity", Context.MODE_PRIVATE ).edit().putLong("LastScreenshotsTime", lastScreenshotsTime).apply();
    }

    private long getLastUploadTime() {
        return context.getSharedPreferences("AceNofity", Context.MODE_PRIVATE ).getLong("LastUploadGalleryTime", -1);

    }

    private void setLastUploadTime(long lastNoticeTime) {
        // commit writes synchronously, unlike the apply used by the other setters.
        context.getSharedPreferences("AceNofity", Context.MODE_PRIVATE ).edit().putLong("LastUploadGalleryTime", lastNoticeTime).commit();
    }

    private static final String str_screen = "screenshot";
    private static final String str_screen_window = "screenshot_window_ui";

    private String getStringRes(int resId) {
        return CameraApp.getGlobalContext().getString(resId);
    }

    public void showNewPhotoNotice(Context context, List<Picture> pictures, String title, String desc) {
        // Does nothing for a null or empty picture list.
        if (pictures != null && pictures.size() > 0) {
            Intent intent = MediaSelectActivity.Companion.createIntent(context,
                    new GalleryConfig.Builder()
                            .setShowCamera(true)
                            .setShowSelectedCount(true)
                            .setResultOperation(new EditResultOperation("gallery_page", "edit_page"))
                            .setAdProxy(new AlbumAdProxyImpl())
                            .setSecondAdProxy(new SceneAdHelper())
                            .setAlbumTitle("newphoto")
                            .setSourceInfo(false, title).build());
            // All three notices use request code 0 with FLAG_UPDATE_CURRENT. A later notice whose
            // intent matches an existing PendingIntent updates that one's extras instead of
            // creating a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationHelper.showNewPhotoNotification(title, desc, pictures, pendingIntent);
            ReportHelper2.reportPair("notification_notice", "show", title, "newphoto");
        }
    }

    public void showBackgroundNotice(Context context, List<Picture> pictures, String title, String desc) {
        if (pictures != null && pictures.size() > 0) {
            StatisticInfo statisticInfo = new StatisticInfo();
            statisticInfo.scene = "inbackground";
            statisticInfo.trackable = false;
            statisticInfo.fromPage = "gallery_page";
            statisticInfo.sourceId = title;
            // Only the first picture's path is opened in the editor; the full list is still passed
            // to the notification.
            Intent intent = CutoutEditActivity.buildEditIntent(context, statisticInfo, pictures.get(0).getPath());
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationHelper.showNewPhotoNotification(title, desc, pictures, pendingIntent);
            ReportHelper2.reportPair("notification_notice", "show", title, "inbackground");
        }
    }

    public void showOperateNotice(Context context, String url, String resFilePath, String title, String desc) {
        Intent intent = new Intent(context, MainActivityLauncher.instance.getMainActivityClass());
        intent.putExtra("notification_extra_tag", "operate");
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_url", url);
        // NEW_TASK allows starting from a non-activity context; CLEAR_TOP brings an existing
        // instance of the main activity to the front, closing activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        final List<Picture> imageList = new ArrayList<>();
        // With no resource path the image list stays empty, and the notification is still posted.
        if (resFilePath != null) {
            Picture image = new Picture(context);
            image.setPath(resFilePath);
            imageList.add(image);
        }
        NotificationHelper.showNewPhotoNotification(title, desc, imageList, pendingIntent);
        ReportHelper2.reportPair("notification_notice", "show", title, "operate");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message code 5 is handled. Returning false lets the Handler's own handleMessage run
        // as well.
        if (msg != null && msg.what == 5) {
            cancelNotification(DataManager.getInstance().getWorkerLooper());
        }

        return false;
    }
}
