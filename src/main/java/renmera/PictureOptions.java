/*
 * Holds a base enabled flag plus three mutable flags for horizontal flip, vertical flip and auto
 * crop. The flags are independent, so both flips may be on at once. Unlike the other option
 * holders here, this class is not final.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class PictureOptions extends BaseFlagHolder {
    private boolean flipHorizontal;
    private boolean flipVertical;
    private boolean autoCrop;

    public PictureOptions(boolean enabled, boolean flipHorizontal, boolean flipVertical, boolean autoCrop) {
        super(enabled);
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        this.autoCrop = autoCrop;
    }

    /**
     * Bit 1 of mask clears enabled, bit 2 flipHorizontal, bit 4 flipVertical and bit 8 autoCrop.
     * For example, mask 6 clears both flips and keeps enabled and autoCrop as passed.
     */
    public PictureOptions(
            boolean enabled,
            boolean flipHorizontal,
            boolean flipVertical,
            boolean autoCrop,
            int mask,
            DefaultConstructorMarker defaultConstructorMarker) {
        this(
                (mask & 1) != 0 ? false : enabled,
                (mask & 2) != 0 ? false : flipHorizontal,
                (mask & 4) != 0 ? false : flipVertical,
                (mask & 8) != 0 ? false : autoCrop);
    }

    public final void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    public final boolean isFlipHorizontal() {
        return this.flipHorizontal;
    }

    public final void setFlipVertical(boolean vertical) {
        this.flipVertical = vertical;
    }

    public final boolean isFlipVertical() {
        return this.flipVertical;
    }

    public final void setAutoCrop(boolean autoCrop) {
        this.autoCrop = autoCrop;
    }

    public final boolean isAutoCrop() {
        return this.autoCrop;
    }

    /**
     * 15 sets all four bits, so every flag is false.
     */
    public PictureOptions() {
        this(false, false, false, false, 15, null);
    }

}
