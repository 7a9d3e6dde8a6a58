/*
 * A one-dimensional affine map v -> scale*v + offset. It is built directly or through the
 * Companion's fromOffset and fromLinear, and chained with compose. compose returns a new matrix
 * and leaves both inputs unchanged, because the class offers no setters.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

// Represents a 1-dimensional affine transform: y' = s*y + x

public final class Matrix1D {

    public static final Companion Companion = new Companion(null);

    private float scale;
    private float offset;

    public Matrix1D(final float scale, final float offset) {
        this.scale = scale;
        this.offset = offset;
    }

    public Matrix1D() {
        // Mask 3 sets both bits, so both arguments are replaced, giving scale 1 and offset 0, the
        // identity.
        this(0.0f, 0.0f, 3, null);
    }

    public Matrix1D(final float s, final float x, final int i,
                    final DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 1 of the mask substitutes scale 1 and bit 2 substitutes offset 0; a cleared bit
        // keeps the argument passed in.
        this((i & 1) != 0 ? 1.0f : s, (i & 2) != 0 ? 0.0f : x);
    }

    // Returns this transform followed by the given one:
    // matrix(self(y)) = y * (self.s * matrix.s) + (self.x * matrix.s + matrix.x)

    public final Matrix1D compose(final Matrix1D matrix) {
        Intrinsics.checkNotNullParameter(matrix, "matrix");
        // Example: scale 2 offset 1, then scale 3 offset 4, gives scale 6 and offset 1*3+4 = 7. So
        // v = 1 goes to 3 and then to 13, and 6*1+7 is also 13.
        return new Matrix1D(scale * matrix.scale, (offset * matrix.scale) + matrix.offset);
    }

    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Matrix1D)) {
            return false;
        } else {
            final Matrix1D matrix1D = (Matrix1D) other;
            if (!Intrinsics.areEqual(Float.valueOf(this.scale), Float.valueOf(matrix1D.scale))) {
                return false;
            } else if (!Intrinsics.areEqual(Float.valueOf(this.offset), Float.valueOf(matrix1D.offset))) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int hashCode() {
        return Float.floatToIntBits(this.scale) * 31 + Float.floatToIntBits(this.offset);
    }

    public String toString() {
        return "Matrix1D(s=" + this.scale + ", x=" + this.offset + ")";
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Creates a 1-d matrix from an offset

        public final Matrix1D fromOffset(final float offset) {
            return new Matrix1D(1.0f, offset);
        }

        // Creates a 1-d matrix that scales around out0: x -> slope * (x - out0) + out0

        public final Matrix1D fromLinear(final float slope, final float out0) {
            // An offset of out0 - slope*out0 keeps out0 fixed: slope 2 and out0 5 give offset -5,
            // and 5 maps to 2*5-5 = 5.
            return new Matrix1D(slope, out0 - (slope * out0));
        }
    }
}
