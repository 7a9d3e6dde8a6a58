/*
 * Posts one update notification whose tap and whose single button both send the intent from
 * NotificationActionHelper.createInIntent, while swiping it away sends the one from
 * createRnoIntent. All three intents get the same show time as id and the "guide" scene. On
 * Android O and later the channel is created first, so the notification has a channel to post on.
 */
package renmera;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.nox.R;

/**
 * The notification the update guide points the user at: tapping it, or its button, installs the
 * update.
 */
public final class GuideNotifier {
    private static final String CHANNEL_ID = "app_update";
    /**
     * A fixed id, so a later call replaces the notification already shown instead of adding a
     * second one.
     */
    private static final int NOTIFICATION_ID = 0x5551;
    private static final String PAGE_SCENE = "guide";

    private GuideNotifier() {
    }

    /**
     * @param ongoing keeps the notification until the user acts on it
     */
    public static void show(Context context, UpdateInfo info, boolean ongoing) {
        if (context == null || info == null) {
            return;
        }
        // The application context is used when there is one; otherwise the given context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                // This runs on every call; creating a channel whose id already exists keeps that
                // channel's current settings.
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Update", NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        // One value shared by the three intents, so they all refer to this same showing.
        long showId = System.currentTimeMillis();
        // An empty or null label falls back to the version text; a missing description falls back
        // to the guide's hint string.
        String title = TextUtils.isEmpty(info.label) ? info.versionText : info.label;
        // An ongoing notification is not auto-cancelled, so it stays after a tap; otherwise a tap
        // removes it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(app.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(TextUtils.isEmpty(info.description) ? app.getString(R.string.nox_guide_summary) : info.description)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing)
                .setContentIntent(NotificationActionHelper.createInIntent(app, info, showId, PAGE_SCENE))
                .addAction(0, app.getString(android.R.string.ok),
                        NotificationActionHelper.createInIntent(app, info, showId, PAGE_SCENE))
                .setDeleteIntent(NotificationActionHelper.createRnoIntent(app, info, showId, PAGE_SCENE));
        // A RuntimeException from posting is swallowed, so the notification is simply not shown
        // and the caller never sees it.
        try {
            NotificationManagerCompat.from(app).notify(NOTIFICATION_ID, builder.build());
        } catch (RuntimeException ignored) {
        }
    }
}
