package renmera;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * Whether this install may send a sampled report. Each install draws one bucket from 0 to 99
 * once and keeps it, so a share of percent installs (those with a bucket below percent) always
 * report and the others never do. A share of 100 or more lets every install through; 0 or less
 * lets none.
 */
public final class PermissionUtils {
    private static final String PREF_FILE = "report_sampling";
    private static final String KEY_BUCKET = "bucket";

    private static volatile int bucket = -1;

    private PermissionUtils() {
    }

    private static int bucket(Context context) {
        int b = bucket;
        if (b >= 0) {
            return b;
        }
        synchronized (PermissionUtils.class) {
            if (bucket < 0) {
                SharedPreferences prefs = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
                int stored = prefs.getInt(KEY_BUCKET, -1);
                if (stored < 0 || stored > 99) {
                    stored = new Random().nextInt(100);
                    prefs.edit().putInt(KEY_BUCKET, stored).apply();
                }
                bucket = stored;
            }
            return bucket;
        }
    }

    /** True when this install falls within the given percent of installs. */
    public static boolean hasPermission(Context context, int percent) {
        if (percent >= 100) {
            return true;
        }
        if (percent <= 0 || context == null) {
            return false;
        }
        return bucket(context) < percent;
    }

    /** True when this install falls outside the given percent of installs. */
    public static boolean isRestricted(Context context, int percent) {
        return !hasPermission(context, percent);
    }
}
