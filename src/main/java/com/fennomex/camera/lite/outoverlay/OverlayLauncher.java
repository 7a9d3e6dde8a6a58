/*
 * Opens OverlayActivity for an OverlayInfo, either at once or through a PendingIntent, passing the
 * item and the install-day string as extras.
 */
package com.fennomex.camera.lite.outoverlay;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import renmera.OverlayActivity;
import renmera.StatEvents;

public final class OverlayLauncher {
    public static final void showOverlayActivity(Context context, OverlayInfo info, String showOnInstallDay) {
        try {
            // The "pg_pull" event is logged before the launch. Any exception from logging or
            // starting the activity is swallowed, so the caller gets no sign that nothing was
            // shown.
            StatEvents.logTimedEvent$default("pg_pull", null, showOnInstallDay,
                    info == null ? null : info.getTitle(),
                    null,
                    info == null ? null : info.getShowTime(),
                    null, null, null, null, null, 2002, null);

            Intent intent = new Intent(context, OverlayActivity.class);
            intent.putExtra("key_overlay", info);
            intent.putExtra("key_show_on_install_day", showOnInstallDay);
            // NEW_TASK lets this start from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    public static final PendingIntent createOverlayPendingIntent(Context context, OverlayInfo info, String showOnInstallDay) {
        Intent intent = new Intent(context, OverlayActivity.class);
        intent.putExtra("key_overlay", info);
        intent.putExtra("key_show_on_install_day", showOnInstallDay);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, each call reuses the same pending intent
        // and replaces its extras with this call's info.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
