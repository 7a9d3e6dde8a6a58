/*
 * Configures the permission module with a SquareEventTracker and validates it; any exception is
 * swallowed, so the rest of startup continues.
 */
package renmera;

import android.content.Context;

import com.fennomex.camera.lite.permission.ConfigHolder;

public class PermissionInitializer {

    public static void initPermissions(Context context) {
        try {
            ConfigHolder
                    .getConfig(context)
                    .setOptions(new SquareEventTracker())
                    .validate();
        } catch (Exception ignored) {
        }
    }
}
