package renmera;

/**
 * A change in one camera menu group. The controller forwards it to its current {@link Config},
 * which receives the group's selected value.
 */
public class MenuEvent {
    private final MenuController group;

    public MenuEvent(MenuController group) {
        this.group = group;
    }

    public MenuController getGroup() {
        return group;
    }

    /** Hands the group's current selection to the listener; a null listener is ignored. */
    public void deliverTo(Config config) {
        if (config != null && group != null) {
            group.applyTo(config);
        }
    }
}
