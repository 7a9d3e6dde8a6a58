package renmera;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** Starts an activity from any context (a new task when the context is not an activity). */
public final class ActivityLauncher {
    private final Context context;
    private final Intent intent;

    private ActivityLauncher(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public static ActivityLauncher create(Context context, Intent intent) {
        return new ActivityLauncher(context, intent);
    }

    /** Starts the activity directly; false when the system refused. */
    public boolean launch() {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Starts the activity from the background: directly first, then through a PendingIntent, which
     * the system lets start an activity in more cases.
     */
    public boolean start() {
        if (launch()) {
            return true;
        }
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        try {
            PendingIntent.getActivity(context, 0, intent, flags).send();
            return true;
        } catch (PendingIntent.CanceledException | RuntimeException e) {
            return false;
        }
    }
}
