/*
 * Base for analytics events. Subclasses give a name, an id and a parameter bundle built by send(),
 * and toSender wraps that bundle in a BaseEventSender that reports the same name and id.
 */
package renmera;

import android.os.Bundle;

public abstract class AnalyticsEvent {

    public abstract String getEventName();

    public abstract int getEventId();

    public abstract Bundle send();

    /**
     * The bundle is built at this call, so setter calls made after toSender do not reach the
     * returned sender.
     */
    public final EventSender toSender() {
        Bundle params = this.send();
        return new BaseEventSender(params) {
            @Override
            public String getEventName() {
                return AnalyticsEvent.this.getEventName();
            }

            @Override
            public int getEventId() {
                return AnalyticsEvent.this.getEventId();
            }
        };
    }

}
