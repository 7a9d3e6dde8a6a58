// Stand-in for the device-id library (org.interlaken.device, not served by any registry): ids come
// from Settings.Secure.ANDROID_ID and a random id made once and kept in preferences.
package org.interlaken.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class DeviceIdProvider {
    private static final String PREFS = "interlaken_device";
    private static final String KEY_INSTALL_ID = "install_id";

    private DeviceIdProvider() {
    }

    /** The install id first (stable for this install), then ANDROID_ID when the system has one. */
    public static synchronized List<String> getDeviceIds(Context context) {
        List<String> ids = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String installId = prefs.getString(KEY_INSTALL_ID, null);
        if (TextUtils.isEmpty(installId)) {
            installId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_INSTALL_ID, installId).apply();
        }
        ids.add(installId);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            ids.add(androidId);
        }
        return ids;
    }
}
