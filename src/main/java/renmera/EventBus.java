package renmera;

import java.util.Observable;

/**
 * Bus for device events (an {@link EventType}: home key, unlock, charging, ...) that the scene
 * code observes: observers added with {@link #addObserver} get every posted event through
 * {@code update(Observable, Object)}.
 */
public final class EventBus extends Observable {
    private static final EventBus INSTANCE = new EventBus();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /** Hands the event to every observer, on the calling thread. */
    public void post(Object event) {
        if (event == null) {
            return;
        }
        setChanged();
        notifyObservers(event);
    }
}
