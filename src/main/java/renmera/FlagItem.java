/*
 * Base of the item classes in this package, holding one mutable enabled flag.
 */
package renmera;

public class FlagItem {
    private boolean enabled;

    public FlagItem(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
