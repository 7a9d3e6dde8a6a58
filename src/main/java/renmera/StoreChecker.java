package renmera;

import android.content.Context;

/** Which store an update should come from. */
public final class StoreChecker {
    static final String PLAY_STORE = "com.android.vending";

    private StoreChecker() {
    }

    /** True when there is no Google Play on the device, so the official download is used. */
    public static boolean preferOfficial(Context context) {
        return !AppInstallChecker.isInstalled(context, PLAY_STORE);
    }
}
