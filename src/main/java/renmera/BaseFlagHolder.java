package renmera;

/**
 * Single enabled flag. A subclass that declares its own enabled field gets a separate value with
 * its own accessors.
 */
public class BaseFlagHolder {
    private boolean enabled;

    public BaseFlagHolder(boolean z) {
        this.enabled = z;
    }

    public final void setEnabled(boolean z) {
        this.enabled = z;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
