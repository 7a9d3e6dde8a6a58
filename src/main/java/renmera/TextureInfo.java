/*
 * Value type holding a texture's stored width, height and orientation. The getters report the
 * displayed size, swapping the stored dimensions for any orientation other than the four listed
 * upright and upside-down cases, while equality, hashing and the string form use the raw stored
 * values.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

public final class TextureInfo {
    /**
     * Raw stored dimensions, before any orientation swap.
     */
    private final int width;
    private final int height;
    private final ImageOrientation orientation;

    public TextureInfo(int width, int height, ImageOrientation imageOrientation) {
        Intrinsics.checkNotNullParameter(imageOrientation, "orientation");
        this.width = width;
        this.height = height;
        this.orientation = imageOrientation;
    }

    public final ImageOrientation getOrientation() {
        return this.orientation;
    }

    // Rotated orientations swap width and height
    public final int getWidth() {
        // For a stored 640x480 texture, the four listed cases report width 640; every other
        // orientation reports 480.
        switch (this.orientation) {
            case UP:
            case UP_MIRRORED:
            case DOWN:
            case DOWN_MIRRORED:
                return this.width;
            default:
                return this.height;
        }
    }

    public final int getHeight() {
        switch (this.orientation) {
            case UP:
            case UP_MIRRORED:
            case DOWN:
            case DOWN_MIRRORED:
                return this.height;
            default:
                return this.width;
        }
    }

    public final CGSize getSize() {
        // Built from the swapping getters, so a stored 640x480 texture in an orientation outside
        // the four listed yields a 480x640 size.
        return new CGSize(getWidth(), getHeight());
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof TextureInfo)) {
            return false;
        }
        TextureInfo textureInfo = (TextureInfo) object;
        // Compares raw fields, so two textures with equal displayed sizes but different stored
        // sizes are unequal.
        if (this.width != textureInfo.width) {
            return false;
        }
        if (this.height != textureInfo.height) {
            return false;
        }
        return this.orientation == textureInfo.orientation;
    }

    public int hashCode() {
        // Hashes the same raw fields that equals compares, using multiplier 31.
        return ((this.width * 31) + this.height) * 31 + this.orientation.hashCode();
    }

    public String toString() {
        return "GLTextureInfo(width=" + this.width + ", height=" + this.height + ", orientation=" + this.orientation + ')';
    }
}
