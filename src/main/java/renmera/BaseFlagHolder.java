/*
 * Holds one mutable boolean that subclasses build on, read through isEnabled and changed through
 * setEnabled.
 */
package renmera;

public class BaseFlagHolder {
    private boolean enabled;

    public BaseFlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
