package renmera;

import android.app.Activity;

import com.fennomex.camera.lite.utils.ActivityTracker;

/**
 * Tells when the update guide has done its part: the user has left the guide and no screen of the
 * app is in front any more, so a notification is what they will see next.
 */
public final class ActivityChecker {

    private ActivityChecker() {
    }

    public static boolean isSatisfied(Activity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            return false;
        }
        return !ActivityTracker.hasForegroundActivity();
    }
}
