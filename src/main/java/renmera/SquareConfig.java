/*
 * Supplies square-feature settings: fixed values, cloud-config values from the "square.prop" group
 * with defaults, and string resources used when the cloud value is empty.
 */
package renmera;

import android.content.Context;
import android.text.TextUtils;

import com.fennomex.camera.lite.square.R;

public final class SquareConfig {
    private static volatile Boolean cachedFlag;
    public static final SquareConfig instance = new SquareConfig();

    private SquareConfig() {
    }

    public final synchronized void resetCache() {
        cachedFlag = null;
    }

    /**
     * ArtifactRepository uses this as the feed cache lifetime in minutes, so 5 means 300000 ms.
     */
    public static final int getMaxLevel() {
        return 5;
    }

    public static final boolean isFeatureEnabled() {
        synchronized (SquareConfig.class) {
        }
        return false;
    }

    /**
     * Cloud values default to 20, and negative values clamp to 0 before the int cast;
     * getCommentLimit follows the same rule.
     */
    public static final int getLikeLimit() {
        return (int) Math.max(CloudConfig.companion.getLongOr("square.prop", "bf_l_c_o", 20), 0);
    }

    public static final int getCommentLimit() {
        return (int) Math.max(CloudConfig.companion.getLongOr("square.prop", "cf_l_c_o", 20), 0);
    }

    public static final String getShareLink() {
        return CloudConfig.companion.getStringOr("square.prop", "m_s_l", "https://share.example/app");
    }

    /**
     * The resource string serves both as the cloud default and as the replacement for an empty
     * cloud value. With a null context the result is null unless the cloud supplies text;
     * getSquareDescription works the same way.
     */
    public static final String getAppDescription(Context context) {
        String appDesc = CloudConfig.companion.getStringOr("square.prop", "app_des", context == null ? null : context.getString(R.string.app_description));
        if (TextUtils.isEmpty(appDesc)) {
            appDesc = context == null ? null : context.getString(R.string.app_description);
        }
        return appDesc;
    }

    public static final String getSquareDescription(Context context) {
        String activityDesc = CloudConfig.companion.getStringOr("square.prop", "activity_des", context == null ? null : context.getString(R.string.square_text));
        if (TextUtils.isEmpty(activityDesc)) {
            activityDesc = context == null ? null : context.getString(R.string.square_text);
        }
        return activityDesc;
    }

    /**
     * isFeatureEnabled returns false, so this returns false before c_s_a_t is read; otherwise only
     * a value of exactly 1, which is also the default, allows the square.
     */
    public final boolean isSquareAllowed() {
        if (!isFeatureEnabled()) {
            return false;
        }
        if (1 == CloudConfig.companion.getLongOr("square.prop", "c_s_a_t", 1)) {
            return true;
        }
        return false;
    }
}
