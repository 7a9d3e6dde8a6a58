package renmera;

import android.util.Log;

/**
 * Wraps a ChangeListener so that an exception it throws is logged instead of reaching the thread
 * that delivers the change.
 */
public final class GuardedChangeListener implements ChangeListener {

    private final ChangeListener delegate;

    private GuardedChangeListener(ChangeListener delegate) {
        this.delegate = delegate;
    }

    /** A listener already guarded, or null, is returned as it is. */
    public static ChangeListener wrap(ChangeListener listener) {
        if (listener == null || listener instanceof GuardedChangeListener) {
            return listener;
        }
        return new GuardedChangeListener(listener);
    }

    @Override
    public void onChanged(boolean isFirst) {
        try {
            delegate.onChanged(isFirst);
        } catch (RuntimeException e) {
            Log.w("SystemEventMonitor", "listener failed", e);
        }
    }
}
