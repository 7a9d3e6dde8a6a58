/*
 * Base for three-flag holders: the inherited flag from BaseFlagHolder plus extraEnabled and
 * visible, each read and written separately; TripleFlags extends it with mask-driven defaults.
 */
package renmera;

public class TripleFlagBase extends BaseFlagHolder {
    private boolean extraEnabled;
    private boolean visible;

    public final void setExtraEnabled(boolean extraEnabled) {
        this.extraEnabled = extraEnabled;
    }

    public final boolean isExtraEnabled() {
        return this.extraEnabled;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * enabled sets the base flag. extraEnabled is separate from the base isEnabled.
     */
    public TripleFlagBase(boolean enabled, boolean extraEnabled, boolean visible) {
        super(enabled);
        this.extraEnabled = extraEnabled;
        this.visible = visible;
    }
}
