/*
 * Builds quarter-turn rotation matrices. rotationMatrix turns about the origin;
 * rotationMatrixForSize follows that with a shift by the image size, so a W by H image lands on
 * 0..H by 0..W for 90 and 270 degrees, or on 0..W by 0..H for 180.
 */
package renmera;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class RotationKt {

    // Computes the rotation about the origin (0, 0).

    public static final Matrix2D rotationMatrix(final RotationAngle rotationAngle) {
        Intrinsics.checkNotNullParameter(rotationAngle, "<this>");

        Matrix2D matrix2D;
        switch (rotationAngle) {

            case none:
                matrix2D = new Matrix2D(1.0f,0.0f,0.0f, 1.0f,0.0f,0.0f);
                break;

            case angle90:
                // angle90 sends (x, y) to (-y, x); e.g. (1, 0) becomes (0, 1).
                matrix2D = new Matrix2D(0.0f, 1.0f, -1.0f, 0.0f,0.0f,0.0f);
                break;

            case angle180:
                matrix2D = new Matrix2D(-1.0f,0.0f,0.0f, -1.0f,0.0f,0.0f);
                break;

            case angle270:
                matrix2D = new Matrix2D(0.0f, -1.0f, 1.0f, 0, 0, 0);
                break;

            default:
                throw new NoWhenBranchMatchedException();
        }

        return matrix2D;
    }


    // Computes the transform for the given image size: the rotation about the origin (0, 0)
    // followed by a translation that moves the rotated image back to non-negative coordinates.

    public static final Matrix2D rotationMatrixForSize(final RotationAngle rotationAngle, final CGSize size) {
        Intrinsics.checkNotNullParameter(rotationAngle, "<this>");
        Intrinsics.checkNotNullParameter(size, "size");

        Matrix2D matrix2D, translator;

        switch (rotationAngle) {

            case none:
                // Returns the shared IDENTITY instance itself, not a new matrix.
                matrix2D = Matrix2D.IDENTITY;
                break;

            case angle90:
                // After the turn, x' = -y lies in -H..0, so shifting by H brings it to 0..H. With
                // W = 4 and H = 3, (0, 0) goes to (3, 0) and (4, 3) goes to (0, 4).
                translator = Matrix2D.Companion.translation(size.getHeight(), 0.0f);
                matrix2D = rotationMatrix(rotationAngle).times(translator);
                break;

            case angle180:
                translator = Matrix2D.Companion.translation(size.getWidth(), size.getHeight());
                matrix2D = rotationMatrix(rotationAngle).times(translator);
                break;

            case angle270:
                // 270 degrees sends (x, y) to (y, -x), so the shift by width brings y' back to
                // 0..width.
                translator = Matrix2D.Companion.translation(0.0f, size.getWidth());
                matrix2D = rotationMatrix(rotationAngle).times(translator);
                break;

            default:
                throw new NoWhenBranchMatchedException();
        }

        return matrix2D;
    }
}
