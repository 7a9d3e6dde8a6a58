/*
 * Builds the matrices that mirror an image within its own bounds. mirrorScale gives the sign for
 * each axis. mirrorMatrix scales by those signs and then shifts by the image size, so flipped
 * coordinates land back in 0..width or 0..height.
 */
package renmera;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class MirrorKt {

    // Returns the scale factors applied by a mirror mode.

    public static final CGPoint mirrorScale(final MirrorMode mirrorMode) {
        Intrinsics.checkNotNullParameter(mirrorMode, "<this>");

        CGPoint point;
        switch (mirrorMode) {
            case none:
                point = new CGPoint(1.0F, 1.0F);
                break;
            case horizontal:
                point = new CGPoint(-1.0F, 1.0F);
                break;
            case vertical:
                point = new CGPoint(1.0F, -1.0F);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return point;
    }


    // Returns the matrix that mirrors an image of the given size and moves it back into
    // its original bounds.

    public static final Matrix2D mirrorMatrix(final MirrorMode mirrorMode, final CGSize size) {
        Intrinsics.checkNotNullParameter(mirrorMode, "<this>");
        Intrinsics.checkNotNullParameter(size, "size");

        CGPoint scale = mirrorScale(mirrorMode);
        Matrix2D base = Matrix2D.Companion.scaling(scale.getX(), scale.getY());

        Matrix2D result;

        switch (mirrorMode) {
            case none:
                // For none the scale is (1, 1), so multiplying by IDENTITY gives a new identity
                // matrix.
                result = base.times(Matrix2D.IDENTITY);
                break;

            case horizontal:
                // A horizontal flip gives x -> -x + width; with width 100, x = 0 goes to 100 and x
                // = 100 goes to 0, while y is unchanged.
                result = base.times(Matrix2D.Companion.translation(size.getWidth(), 0.0F));
                break;

            case vertical:
                result = base.times(Matrix2D.Companion.translation(0.0F, size.getHeight()));
                break;

            default:
                throw new NoWhenBranchMatchedException();
        }

        return result;
    }
}
