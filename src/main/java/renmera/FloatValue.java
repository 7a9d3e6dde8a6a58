/*
 * Adds one mutable float value to FlagItem's enabled flag; the brightness, contrast, highlights
 * and hue items extend it.
 */
package renmera;

public class FloatValue extends FlagItem {
    private float value;

    public FloatValue(boolean enabled, float value) {
        super(enabled);
        this.value = value;
    }

    public final float getValue() {
        return this.value;
    }

    public final void setValue(float value) {
        this.value = value;
    }
}
