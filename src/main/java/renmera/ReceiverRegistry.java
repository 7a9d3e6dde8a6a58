package renmera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Turns the device events the scenes react to into {@link EventType}s on {@link EventBus}: the
 * home key (system dialogs closed with reason "homekey"), an unlock (user present), and the
 * charger plugged in or pulled out. The receiver is registered on the application while scenes
 * are on.
 */
public final class ReceiverRegistry {
    private static final String REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";

    private static BroadcastReceiver receiver;

    private ReceiverRegistry() {
    }

    /**
     * Registers the receiver when enabled and a module is loaded, and unregisters it otherwise.
     * Repeated calls with the same answer change nothing.
     */
    public static synchronized void setReceiversRegistered(boolean enabled, boolean moduleLoaded) {
        Context context = SdkFacade.getApplication();
        if (context == null) {
            return;
        }
        if (enabled && moduleLoaded) {
            if (receiver != null) {
                return;
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            receiver = new EventReceiver();
            context.registerReceiver(receiver, filter);
        } else if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // Already gone with the process's receivers.
            }
            receiver = null;
        }
    }

    public static synchronized boolean isRegistered() {
        return receiver != null;
    }

    /** Maps a broadcast to its event; null for one that is none of them. */
    static EventType toEvent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return null;
        }
        switch (intent.getAction()) {
            case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                return REASON_HOME_KEY.equals(intent.getStringExtra(REASON)) ? EventType.HOME_KEY : null;
            case Intent.ACTION_USER_PRESENT:
                return EventType.UNLOCK;
            case Intent.ACTION_POWER_CONNECTED:
                return EventType.CHARGE;
            case Intent.ACTION_POWER_DISCONNECTED:
                return EventType.UN_CHARGE;
            default:
                return null;
        }
    }

    private static final class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            EventType event = toEvent(intent);
            if (event != null) {
                EventBus.getInstance().post(event);
            }
        }
    }
}
