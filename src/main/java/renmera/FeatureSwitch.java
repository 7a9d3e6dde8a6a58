package renmera;

import android.content.Context;
import android.text.TextUtils;

/**
 * Switches of the push layer, one bit each, read from the cloud file push_global.prop
 * ("feature.switch", a decimal mask). Bit 1 turns on the push statistics. All are on when the
 * cloud sets no mask.
 */
public final class FeatureSwitch {
    public static final int STATS = 1;

    private FeatureSwitch() {
    }

    public static boolean isEnabled(Context context, int feature) {
        String mask = SdkFacade.getCloudStringOrDefault("push_global.prop", "feature.switch", null);
        if (TextUtils.isEmpty(mask)) {
            return true;
        }
        try {
            return (Long.parseLong(mask.trim()) & feature) != 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
