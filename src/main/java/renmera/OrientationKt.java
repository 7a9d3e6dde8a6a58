/*
 * Maps each of the eight ImageOrientation values to an ImageTransform, where the mirror is applied
 * first and the rotation second. One table covers plain display and one covers horizontally
 * flipped display, and orientationTransform picks between them by a flag. Every entry uses a
 * mirror of none or horizontal, never vertical.
 */
package renmera;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class OrientationKt {

    // Maps an image orientation to a transform; used to display the given image without flipping.

    public static final ImageTransform unflippedTransform(final ImageOrientation imageOrientation) {

        Intrinsics.checkNotNullParameter(imageOrientation, "<this>");

        // Rotation grows in 90-degree steps through UP, LEFT, DOWN and RIGHT. UP_MIRRORED,
        // RIGHT_MIRRORED, DOWN_MIRRORED and LEFT_MIRRORED take those same four angles, each paired
        // with a horizontal mirror.
        switch (imageOrientation) {
            case UP:
                return new ImageTransform(MirrorMode.none, RotationAngle.none);

            case UP_MIRRORED:
                return new ImageTransform(MirrorMode.horizontal, RotationAngle.none);

            case LEFT:
                return new ImageTransform(MirrorMode.none, RotationAngle.angle90);

            case RIGHT_MIRRORED:
                return new ImageTransform(MirrorMode.horizontal, RotationAngle.angle90);

            case DOWN:
                return new ImageTransform(MirrorMode.none, RotationAngle.angle180);

            case DOWN_MIRRORED:
                return new ImageTransform(MirrorMode.horizontal, RotationAngle.angle180);

            case RIGHT:
                return new ImageTransform(MirrorMode.none, RotationAngle.angle270);

            case LEFT_MIRRORED:
                return new ImageTransform(MirrorMode.horizontal, RotationAngle.angle270);

            default:
                throw new NoWhenBranchMatchedException();

        }
    }

    // Maps an image orientation to a transform; used to display a horizontally flipped image.

    public static final ImageTransform flippedTransform(final ImageOrientation imageOrientation) {

        Intrinsics.checkNotNullParameter(imageOrientation, "<this>");

        // Each entry equals its unflipped one with the mirror toggled between none and horizontal
        // and the rotation advanced by 180 degrees. For example, LEFT goes from none/90 to
        // horizontal/270. Edits to one table need the matching change in the other.
        switch (imageOrientation) {
            case UP:
                return new ImageTransform(MirrorMode.horizontal, RotationAngle.angle180);

            case UP_MIRRORED:
                return new ImageTransform(MirrorMode.none, RotationAngle.angle180);

            case LEFT:
                return new ImageTransform(MirrorMode.horizontal, RotationAngle.angle270);

            case RIGHT_MIRRORED:
                return new ImageTransform(MirrorMode.none, RotationAngle.angle270);

            case DOWN:
                return new ImageTransform(MirrorMode.horizontal, RotationAngle.none);

            case DOWN_MIRRORED:
                return new ImageTransform(MirrorMode.none, RotationAngle.none);

            case RIGHT:
                return new ImageTransform(MirrorMode.horizontal, RotationAngle.angle90);

            case LEFT_MIRRORED:
                return new ImageTransform(MirrorMode.none, RotationAngle.angle90);

            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    // Maps an image orientation and a flipped flag to a transform.
    // This is where the flipped transform is selected.

    public static final ImageTransform orientationTransform(final ImageOrientation imageOrientation,
                                                            final boolean flipped) {
        Intrinsics.checkNotNullParameter(imageOrientation, "<this>");
        // Both tables handle all eight constants, so any non-null orientation returns a transform
        // without reaching the throw.
        return flipped ? flippedTransform(imageOrientation) : unflippedTransform(imageOrientation);
    }
}
