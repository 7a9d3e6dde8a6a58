package renmera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks whether the device is ready (it has a working network connection) and, once it is,
 * tells the dispatcher. SystemEventMonitor registers its StatusReceivers for USB, network and time
 * broadcasts; each broadcast checks again, and the first success unregisters them all.
 */
public final class DeviceStatusChecker {

    public final Context context;
    private final ChangeDispatcher dispatcher;

    public BroadcastReceiver usbReceiver;
    public BroadcastReceiver networkReceiver;
    public BroadcastReceiver timeReceiver;

    public DeviceStatusChecker(Context context, ChangeDispatcher dispatcher) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.dispatcher = dispatcher;
    }

    public boolean isStatusAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void notifyStatus(Context context) {
        dispatcher.setAvailable(context);
    }

    private void unregisterAll() {
        BroadcastReceiver[] receivers = {usbReceiver, networkReceiver, timeReceiver};
        usbReceiver = networkReceiver = timeReceiver = null;
        for (BroadcastReceiver receiver : receivers) {
            if (receiver != null) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (IllegalArgumentException ignored) {
                    // not registered any more
                }
            }
        }
    }

    /** Checks the status again on each broadcast it hears. */
    public final class StatusReceiver extends BroadcastReceiver {

        /** The byte only tells this constructor apart; it carries nothing. */
        public StatusReceiver(byte unused) {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isStatusAvailable(DeviceStatusChecker.this.context)) {
                unregisterAll();
                notifyStatus(DeviceStatusChecker.this.context);
            }
        }
    }
}
