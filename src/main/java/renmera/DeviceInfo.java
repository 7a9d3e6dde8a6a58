package renmera;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** Short descriptions of the device for report headers. */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** Manufacturer, model and Android version, e.g. "Google Pixel 4 Android 11". */
    public static String getInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /** The Android id; "" when it cannot be read. */
    public static String getAid(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The active network's kind as NetworkUtils codes it (0 none, 1 Wi-Fi, 2 mobile, 3 other). */
    public static int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    /**
     * The mobile country code, e.g. "460": the first three digits of the network operator, else of
     * the SIM operator, else the configuration's mcc; "" when none is known.
     */
    public static String getMcc(Context context) {
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String operator = tm.getNetworkOperator();
                if (operator == null || operator.length() < 3) {
                    operator = tm.getSimOperator();
                }
                if (operator != null && operator.length() >= 3) {
                    return operator.substring(0, 3);
                }
            }
        } catch (RuntimeException e) {
            // No telephony service or no permission: fall back to the configuration.
        }
        int mcc = context.getResources().getConfiguration().mcc;
        return mcc == 0 ? "" : String.valueOf(mcc);
    }
}
