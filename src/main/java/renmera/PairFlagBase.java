package renmera;

public class PairFlagBase extends BaseFlagHolder {
    private boolean enabled;

    public final void setEnabled2(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled2() {
        return this.enabled;
    }

    /**
     * baseEnabled goes to the base flag read by isEnabled, and enabled to the one read by isEnabled2.
     */
    public PairFlagBase(boolean baseEnabled, boolean enabled) {
        super(baseEnabled);
        this.enabled = enabled;
    }
}
