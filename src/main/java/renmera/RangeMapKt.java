package renmera;

import kotlin._Assertions;

public final class RangeMapKt {

    // Creates a 1-d affine transform that maps values in in0..<in1 to an output range out0..<out1.

    public static final Matrix1D rangeMatrix(final float in0, final float in1, final float out0,
                                             final float out1) {
        boolean valid = true;
        if (!(in0 <= in1 && out0 <= out1)) {
            valid = false;
        }
        // Checked only when assertions are enabled; otherwise reversed ranges pass through
        // unchecked.
        if (_Assertions.ENABLED && !valid) {
            throw new AssertionError("Assertion failed");
        }
        float tx = out0 - in0;
        float scale = out1 - out0;
        // An empty input or output range gives scale 0, which maps every input to out0 without dividing.
        if ((scale == 0.0f || in1 - in0 == 0.0f) == true) {
            scale = 0.0f;
        } else {
            scale /= in1 - in0;
        }
        // Shift by out0 - in0, then scale about out0: y -> scale*(y - in0) + out0. Mapping 0..10
        // onto 100..200 sends 5 to 150.
        return Matrix1D.Companion.fromOffset(tx).compose(Matrix1D.Companion.fromLinear(scale, out0));
    }
}
