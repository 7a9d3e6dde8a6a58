package com.fennomex.camera.lite.outoverlay;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.belsaren.picku.free.CameraApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import renmera.AppInstallChecker;
import renmera.NotificationChannelHelper;

/**
 * Shows the cloud-configured overlay outside the app: on unlock the first entry of the overlay list
 * whose day and time window match now is opened in OverlayActivity after the configured delay;
 * an entry marked for it is also posted as a notification once shown.
 */
public final class OutOverlayManager {
    public static final OutOverlayManager instance = new OutOverlayManager();

    private static final String CHANNEL_ID = "c_id_gift_pack";
    private static final int NOTIFICATION_ID = 0x0e1a;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OutOverlayManager() {
    }

    /** Called when the screen is unlocked. Does nothing while the overlay is switched off. */
    public void showOverlayOnUnlock() {
        if (!OverlayConfig.isOverlayEnabled()) {
            return;
        }
        final OverlayInfo info = findOverlay(OverlayConfig.parseOverlayList());
        if (info == null) {
            return;
        }
        final Context context = CameraApp.Companion.getContext();
        final String showOnInstallDay = isInstallDay(context) ? "1" : "0";
        handler.postDelayed(() -> OverlayLauncher.showOverlayActivity(context, info, showOnInstallDay),
                Math.max(0, OverlayConfig.getOverlayDelay()) * 1000L);
    }

    /** Posts the overlay as a notification too when its entry asks for one. */
    public void showNotification(OverlayInfo info) {
        if (info == null || !info.isWithNotification()) {
            return;
        }
        Context context = CameraApp.Companion.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannelHelper.INSTANCE.createChannel(context, CHANNEL_ID));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(info.getTitle())
                .setContentText(info.getContent())
                .setAutoCancel(true)
                .setContentIntent(OverlayLauncher.createOverlayPendingIntent(context, info,
                        isInstallDay(context) ? "1" : "0"));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** The first entry for today (a blank showDate means any day) whose time window is open. */
    private static OverlayInfo findOverlay(List<OverlayInfo> list) {
        if (list == null) {
            return null;
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (OverlayInfo info : list) {
            String showDate = info.getShowDate();
            if ((TextUtils.isEmpty(showDate) || today.equals(showDate.trim())) && info.isInShowTimeWindow()) {
                return info;
            }
        }
        return null;
    }

    private static boolean isInstallDay(Context context) {
        long installTime = AppInstallChecker.getInstallTime(context);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return installTime > 0 && day.format(new Date(installTime)).equals(day.format(new Date()));
    }
}
