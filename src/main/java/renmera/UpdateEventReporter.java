package renmera;

import android.os.Bundle;

/**
 * Sends the update layer's events through the app's event reporter (SdkFacade.logEvent).
 * Realtime events go under the tag "update_rt" so the reporter can send them at once; the rest
 * under "update".
 */
public final class UpdateEventReporter {
    private UpdateEventReporter() {
    }

    public static void report(int eventId, Bundle bundle, boolean realtime) {
        if (bundle == null) {
            return;
        }
        SdkFacade.logEvent(realtime ? "update_rt" : "update", eventId, bundle);
    }
}
