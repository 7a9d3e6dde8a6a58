/*
 * The prompt runs only while the update is updatable and its key differs from the one saved after
 * the last shown notification. On API 26+ the channel is created first, since a notification on a
 * missing channel is not shown. One timestamp tags all three intents of a showing. The key is
 * saved only after notify succeeds.
 */
package renmera;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Tells the user about an update with a notification: tapping it takes the update the way its
 * address says (Play page, deep link, download), and it has an install and a cancel button.
 * Each update is announced once (by its key).
 */
public class PromptUpdater extends BaseUpdater {
    private static final String CHANNEL_ID = "app_update";
    /**
     * One fixed id, so a new prompt replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 0x5550;
    private static final String PREFS = "update_prompt";

    public PromptUpdater(Context context, String requestType) {
        super(context, requestType);
    }

    @Override
    protected boolean applies(UpdateInfo info, ConfigProvider config) {
        // Nothing saved reads as null; TextUtils.equals counts two nulls as equal, so an update
        // with a null key is not shown while nothing is saved.
        String shown = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("key", null);
        return info.isUpdatable() && !TextUtils.equals(shown, info.key);
    }

    @Override
    protected void run(UpdateInfo info, ConfigProvider config) {
        // Passed to every intent built below, tying tap, button and dismiss to this one showing.
        long showId = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Update", NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        // Falls back to the version text when the update has no label.
        String title = TextUtils.isEmpty(info.label) ? info.versionText : info.label;
        // The tap intent depends on the address type: market details, then normal, else the same
        // intent as the button. Dismissing the notification fires createRnoIntent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(config.getPriority())
                .setContentTitle(title)
                .setContentText(info.description)
                .setAutoCancel(true)
                .setContentIntent(info.isMarketDetails()
                        ? NotificationActionHelper.createGpIntent(context, info, showId, requestType)
                        : info.isNormal()
                        ? NotificationActionHelper.createDpIntent(context, info, showId, requestType)
                        : NotificationActionHelper.createInIntent(context, info, showId, requestType))
                .addAction(0, context.getString(android.R.string.ok),
                        NotificationActionHelper.createInIntent(context, info, showId, requestType))
                .setDeleteIntent(NotificationActionHelper.createRnoIntent(context, info, showId, requestType));
        try {
            NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
            // Saved only after notify returns; if notify or build throws, the key stays unsaved
            // and the update can be prompted again.
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("key", info.key).apply();
        } catch (RuntimeException ignored) {
        }
    }
}
