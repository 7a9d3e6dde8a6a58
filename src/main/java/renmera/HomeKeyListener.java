/*
 * Turns the system broadcast for closing system dialogs into one of two callback calls, picked by
 * the broadcast's reason extra. The receiver reads the callback field on each broadcast, so
 * setCallback may be called before or after register().
 */
package renmera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its callback when the user leaves through the home key or the recent-apps key: both
 * close the system dialogs with a reason, which this receiver reads between register() and
 * unregister().
 */
public class HomeKeyListener {
    private static final String REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";

    public interface HomeKeyCallback {
        void onHomePressed();

        void onRecentAppsPressed();
    }

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private HomeKeyCallback callback;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                return;
            }
            // Read once into a local, so a setCallback between the null check and the call cannot
            // change the target.
            HomeKeyCallback target = callback;
            if (target == null) {
                return;
            }
            // A missing extra gives null, and equals on the constants then calls nothing; other
            // reasons are ignored too.
            String reason = intent.getStringExtra(REASON);
            if (REASON_HOME_KEY.equals(reason)) {
                target.onHomePressed();
            } else if (REASON_RECENT_APPS.equals(reason)) {
                target.onRecentAppsPressed();
            }
        }
    };

    public HomeKeyListener(Context context) {
        this.context = context;
    }

    public void setCallback(HomeKeyCallback callback) {
        this.callback = callback;
    }

    public void register() {
        // The flag makes repeated register calls do nothing.
        if (!registered) {
            context.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    public void unregister() {
        // The flag keeps unregisterReceiver from running for a receiver that is not registered,
        // which Android rejects with IllegalArgumentException.
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
