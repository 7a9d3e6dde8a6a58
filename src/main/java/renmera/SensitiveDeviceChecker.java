package renmera;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Tells whether this device looks like one under inspection: USB debugging is switched on, or
 * the network goes through a proxy. On such a device downloads from an ad always ask first.
 */
public final class SensitiveDeviceChecker {

    private SensitiveDeviceChecker() {
    }

    /** True on a sensitive device, where a download started from an ad needs the confirm dialog. */
    public static boolean shouldShowConfirmDialog() {
        return isUsbDebugging(SdkFacade.getContext()) || hasProxy();
    }

    private static boolean isUsbDebugging(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean hasProxy() {
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"))
                || !TextUtils.isEmpty(System.getProperty("https.proxyHost"));
    }
}
