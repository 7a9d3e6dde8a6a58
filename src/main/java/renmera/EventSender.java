package renmera;

/**
 * Dispatches one analytics event each time send is called.
 */
public interface EventSender {

    void send();

    /** Sends the event at once, with the parameters it holds now. */
    static void send(AnalyticsEvent event) {
        event.toSender().send();
    }

}
