package renmera;

/**
 * A device event that can bring up a scene: the home key, an unlock, the charger plugged in or
 * pulled out. It is posted on {@link EventBus}; its label names it in the scene reports.
 */
public enum EventType {
    HOME_KEY("home_key"),
    UNLOCK("unlock"),
    CHARGE("charge"),
    UN_CHARGE("un_charge");

    public final String label;

    EventType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
