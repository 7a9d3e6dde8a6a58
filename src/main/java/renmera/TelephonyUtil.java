package renmera;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Answers questions about the device's phone side.
 */
public final class TelephonyUtil {

    private TelephonyUtil() {
    }

    /**
     * True when a SIM card is in a ready or locked state (inserted). No context, no telephony
     * service, or an absent or unknown card count as none.
     */
    public static boolean hasSimCard(Context context) {
        if (context == null) {
            return false;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return false;
            }
            int state = manager.getSimState();
            return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
