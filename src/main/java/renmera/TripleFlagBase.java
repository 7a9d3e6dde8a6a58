package renmera;

public class TripleFlagBase extends BaseFlagHolder {
    private boolean extraEnabled;
    private boolean visible;

    public final void setExtraEnabled(boolean z) {
        this.extraEnabled = z;
    }

    public final boolean isExtraEnabled() {
        return this.extraEnabled;
    }

    public final void setVisible(boolean z) {
        this.visible = z;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    /**
     * z sets the base flag, z2 extraEnabled and z3 visible. extraEnabled is separate from the base
     * isEnabled.
     */
    public TripleFlagBase(boolean z, boolean z2, boolean z3) {
        super(z);
        this.extraEnabled = z2;
        this.visible = z3;
    }
}
