package renmera;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the device status SystemEventMonitor watches and tells listeners about it. The status is
 * null until known; once it has been true it is kept in preferences, so later starts know it at
 * once. Listeners that subscribe before it is true wait and hear it when it turns true.
 */
public final class ChangeDispatcher {

    private static final String PREFS = "system_event_monitor";
    private static final String KEY_STATUS = "status";

    public volatile Boolean status;

    private final List<ChangeListener> waiting = new ArrayList<>();

    /**
     * Reads the kept status. Returns true when the status still has to be watched (it was never
     * true), false when it is known already.
     */
    public boolean restoreStatus(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_STATUS, false)) {
            status = Boolean.TRUE;
            return false;
        }
        if (status == null) {
            status = Boolean.FALSE;
        }
        return true;
    }

    /** Records the status as true, keeps it, and hands it to every waiting listener once. */
    public void setAvailable(Context context) {
        List<ChangeListener> toNotify;
        synchronized (waiting) {
            if (Boolean.TRUE.equals(status)) {
                return;
            }
            status = Boolean.TRUE;
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STATUS, true).apply();
            toNotify = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (ChangeListener listener : toNotify) {
            dispatch(listener, true);
        }
    }

    public void dispatch(ChangeListener listener, boolean value) {
        if (listener != null) {
            listener.onChanged(value);
        }
    }

    /** Delivers the status to one listener now if it is true, else queues the listener for it. */
    public final class PendingDispatch implements Runnable {
        private final ChangeListener listener;

        public PendingDispatch(ChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            synchronized (waiting) {
                if (!Boolean.TRUE.equals(status)) {
                    waiting.add(listener);
                    return;
                }
            }
            dispatch(listener, true);
        }
    }
}
