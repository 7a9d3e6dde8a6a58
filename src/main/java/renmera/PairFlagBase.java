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
     * z goes to the base flag read by isEnabled, and z2 to the one read by isEnabled2.
     */
    public PairFlagBase(boolean z, boolean z2) {
        super(z);
        this.enabled = z2;
    }
}
