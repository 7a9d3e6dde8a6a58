/*
 * Adds two floats to FlagItem's enabled flag, each with a getter and setter and no range checks;
 * TemperatureAdjust builds on it.
 */
package renmera;

public class TwoValueAdjust extends FlagItem {
    private float value0;
    private float value1;

    /**
     * enabled goes to FlagItem before the floats are stored.
     */
    public TwoValueAdjust(boolean enabled, float value0, float value1) {
        super(enabled);
        this.value0 = value0;
        this.value1 = value1;
    }

    public final float  getValue0() {
        return this.value0;
    }

    public final void setValue0(float value0) {
        this.value0 = value0;
    }

    public final float  getValue1() {
        return this.value1;
    }

    public final void setValue1(float value1) {
        this.value1 = value1;
    }

}
