package renmera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks the loaders and reporters make before they go to the network, and the
 * kind of the active network as a one-byte code for reports.
 */
public final class NetworkUtils {

    /** No active network. */
    public static final byte TYPE_NONE = 0;
    /** The active network is Wi-Fi. */
    public static final byte TYPE_WIFI = 1;
    /** The active network is mobile data. */
    public static final byte TYPE_MOBILE = 2;
    /** Any other kind of active network (ethernet, bluetooth, VPN, ...). */
    public static final byte TYPE_OTHER = 3;

    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            return manager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            // Without ACCESS_NETWORK_STATE the state cannot be read; treated as offline.
            return null;
        }
    }

    /** True when the active network is connected. */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when there is an active network that is available (connected or about to be). */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable() && info.isConnectedOrConnecting();
    }

    /** Same as {@link #isNetworkConnected(Context)}. */
    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    /** The kind of the connected network: TYPE_NONE, TYPE_WIFI, TYPE_MOBILE or TYPE_OTHER. */
    public static byte getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return TYPE_MOBILE;
            default:
                return TYPE_OTHER;
        }
    }
}
