package renmera;

import kotlin.jvm.internal.Intrinsics;

/**
 * A transform of an image: a mirror followed by a rotation.
 *
 * @property mirror     mirror mode
 * @property rotation   rotation angle
 */

public final class ImageTransform {

    /**
     * Applied in this order: the mirror first, then the rotation.
     */
    private final MirrorMode mirror;
    private final RotationAngle rotation;

    public ImageTransform(final MirrorMode mirror,
                          final RotationAngle rotation) {
        Intrinsics.checkNotNullParameter(mirror, "mirror");
        Intrinsics.checkNotNullParameter(rotation, "rotation");
        this.mirror = mirror;
        this.rotation = rotation;
    }

    // Computes the transform matrix for the image.
    // @param size the source image size

    public final Matrix2D matrixForSize(final CGSize size) {
        Intrinsics.checkNotNullParameter(size, "size");
        // times applies its receiver first, so the mirror runs before the rotation. Both steps use
        // the unrotated size, because mirroring keeps the image inside 0..width by 0..height. For
        // size 4x2 and angle90 the result spans 2x4.
        return MirrorKt.mirrorMatrix(this.mirror, size).times(RotationKt.rotationMatrixForSize(this.rotation, size));
    }

    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ImageTransform)) {
            return false;
        } else {
            final ImageTransform imageTransform = (ImageTransform) other;
            if (this.mirror != imageTransform.mirror) {
                return false;
            }
            return this.rotation == imageTransform.rotation;
        }
    }

    public int hashCode() {
        return this.mirror.hashCode() * 31 + this.rotation.hashCode();
    }

    public String toString() {
        return "ImageTransform(mirror=" + this.mirror + ", rotation=" + this.rotation + ")";
    }

}
