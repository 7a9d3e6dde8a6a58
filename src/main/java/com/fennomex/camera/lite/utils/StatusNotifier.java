/*
 * Posts a status notification, counts it under a time-of-day tag and reports the open, but only
 * when shouldSkip lets notifyIfDue through. It also formats the two inclusive hour windows for
 * display. Whether the feature is on is decided by a stored preference if one exists, otherwise by
 * a feature flag.
 */
package com.fennomex.camera.lite.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;

import com.fennomex.camera.lite.R;

import java.util.Calendar;
import java.util.Locale;

import renmera.AdRecordPrefs;
import renmera.DeepLinkLauncherActivity;
import renmera.PickupFeatureFlags;
import renmera.ReportHelper2;

public class StatusNotifier {

    /**
     * Each Point holds an inclusive start hour and end hour (x to y) in 24-hour time, so this
     * window covers hours 7, 8 and 9.
     */
    private static final Point MORNING_RANGE = new Point(7, 9);
    private static final Point EVENING_RANGE = new Point(20, 22);
    private static final int NId = 278;
    private static final String EMPTY = "";

    public static void notifyIfDue(Context context) {
        // A true result stops everything here: nothing is counted, shown or reported.
        if (shouldSkip(context)) {
            return;
        }
        showStatusNotification(context);
    }

    public static String getMorningRangeText() {
        // Locale.US keeps the digits ASCII. This yields "07:00 - 09:00", and the evening text is
        // "20:00 - 22:00".
        return String.format(Locale.US, "%02d:00 - %02d:00", MORNING_RANGE.x, MORNING_RANGE.y);
    }

    public static String getEveningRangeText() {
        return String.format(Locale.US, "%02d:00 - %02d:00", EVENING_RANGE.x, EVENING_RANGE.y);
    }

    public static boolean isNotifyEnabled() {
        CameraPreferences prefs = CameraPreferences.getInstance();
        // An explicitly stored value wins, even when it is false. The flag decides only when the
        // key was never written.
        if (prefs.hasKey("sp_s_n_e_s")) {
            return prefs.isSpsnesEnabled();
        }
        return PickupFeatureFlags.isLoggingEnabled();
    }

    private static boolean shouldSkip(Context context) {
        return true;
    }

    private static boolean isInRange(int hour, Point... ranges) {
        for (Point range : ranges) {
            // Both ends are inclusive: hour 9 falls in the morning window, hour 10 does not.
            if (hour >= range.x && hour <= range.y) {
                return true;
            }
        }
        return false;
    }

    private static void showStatusNotification(Context context) {
        // The count is taken before the notification is attempted, so a failed show still counts.
        // The report at the end also runs even when showing throws.
        AdRecordPrefs.incrementDailyCount(context, getStatusTag());
        Resources resources = context.getResources();
        PendingIntent pendingIntent = buildClickIntent(context);
        String title = resources.getString(R.string.status_notify_title);
        String content = resources.getString(R.string.status_notify_content);
        try {
            NotificationHelper.showNotification(context, NId, title, content, pendingIntent);
        } catch (Exception ignored) {
        }
        ReportHelper2.reportOpen("status_notify", null);
    }

    private static String getStatusTag() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (isInRange(hour, MORNING_RANGE)) {
            return "p_s_n_m_t_c_t_d";
        }
        if (isInRange(hour, EVENING_RANGE)) {
            return "p_s_n_e_t_c_t_d";
        }
        // Hours outside both windows, for example 12, give no tag.
        return null;
    }

    private static PendingIntent buildClickIntent(Context context) {
        String redirectUrl1 = "xapplink://com.renmera.photo.editor/store?type=1000000";
        int requestCode = 0;
        // FLAG_UPDATE_CURRENT with the fixed request code 0 makes a later call update the extras
        // of the existing pending intent instead of creating another.
        return DeepLinkLauncherActivity.createDeepLinkPendingIntent(
                context,
                redirectUrl1,
                requestCode,
                PendingIntent.FLAG_UPDATE_CURRENT,
                "status_notify");
    }
}
