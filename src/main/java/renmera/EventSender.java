package renmera;

/**
 * Dispatches one analytics event each time send is called.
 */
public interface EventSender {

    void send();

}
