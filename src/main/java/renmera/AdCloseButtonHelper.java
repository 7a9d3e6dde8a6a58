package renmera;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import org.lorvaria.mediation.core.ThirdPartyFullScreenVideoAdCloseViewHelper;

/**
 * Holds back the close button of the networks' full-screen video activities for a while after
 * they start, through ThirdPartyFullScreenVideoAdCloseViewHelper. Each activity is handled once:
 * a later start of the same activity (back from the background) leaves its close button alone,
 * until the activity is destroyed.
 */
public final class AdCloseButtonHelper {
    /** How long the close button stays hidden. */
    public static final long CLOSE_BUTTON_DELAY_MILLIS = 3000L;

    private static final Set<Integer> handled = new HashSet<>();

    private AdCloseButtonHelper() {
    }

    /** Called on every activity start. */
    public static void showGuideIfNeeded(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (handled) {
            if (!handled.add(System.identityHashCode(activity))) {
                return;
            }
        }
        ThirdPartyFullScreenVideoAdCloseViewHelper.notifyActivityStarted(activity, CLOSE_BUTTON_DELAY_MILLIS);
    }

    /** Called when an activity is destroyed. */
    public static void resetGuideFlags(Activity activity) {
        if (activity == null) {
            return;
        }
        synchronized (handled) {
            handled.remove(System.identityHashCode(activity));
        }
    }
}
