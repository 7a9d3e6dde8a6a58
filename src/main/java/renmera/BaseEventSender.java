/*
 * Sends a prepared parameter bundle through one shared AlexLogger, using the event id the subclass
 * gives.
 */
package renmera;

import android.os.Bundle;

import org.alex.analytics.AlexLogger;
import org.alex.analytics.Analytics;

abstract class BaseEventSender implements EventSender {

    private static final AlexLogger log = Analytics.getLogger("HulkSDK_XALEX");

    private final Bundle params;

    public BaseEventSender(Bundle params) {
        this.params = params;
    }

    public abstract String getEventName();

    public abstract int getEventId();

    @Override
    public final void send() {
        String eventName = getEventName();
        int eventId = getEventId();

        // Only the id and the bundle given at construction reach the logger.
        log.logEvent(eventId, params);
    }

}
