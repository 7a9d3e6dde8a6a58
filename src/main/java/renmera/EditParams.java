package renmera;

/**
 * One entry of the edit-effect strip: its effect type (1000 is the unfiltered original), the
 * drawable shown as its icon, its label, the effect that renders it, and the adjustments the
 * effect allows afterwards. visible marks the selected entry; enabled marks a promoted entry
 * that goes through the pay check before it is applied.
 */
public class EditParams {
    public int type;
    public int index;
    public String label;
    public EffectInfo target;
    public boolean visible;
    public boolean enabled;
    public boolean allowBrightness = true;
    public boolean allowSaturation = true;
    public boolean allowSharpen = true;
}
