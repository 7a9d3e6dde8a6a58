/*
 * Holds a layer's blend choice and opacity, and translates the stored blendIndex between three
 * numbering schemes: picker-list positions, Android PorterDuff modes and the LayerBlendMode enum.
 * For each mode, setBlendIndex and getEngineIndex are inverses. A picker writes through
 * setBlendIndex, and rendering code reads back through getBlendMode, getPorterDuffMode or
 * toOrdinal. equals, hashCode and copy let callers compare and snapshot the settings. One
 * blendIndex space serves both the blend list and the effect list, and each list selects a
 * different subset of codes.
 */
package renmera;

import android.graphics.PorterDuff;

import androidx.annotation.NonNull;

public class BlendParams {

    private final boolean enabled;
    /**
     * Starts at 1. copy carries it, but equals and hashCode ignore it.
     */
    public int mode;
    /**
     * Internal blend code, where 0 means no blend. setBlendIndex writes it from list positions,
     * and the instance mapping methods below read it.
     */
    public int blendIndex;
    /**
     * Percentage written from an int-cast seek bar progress. The default of 100 matches the
     * slider's starting value when no params exist.
     */
    public int opacity;

    public BlendParams() {
        enabled = false;
        mode = 1;

        this.blendIndex = 0;
        this.opacity = 100;
    }

    /**
     * Returns the picker position for the current blendIndex, which is the inverse of
     * setBlendIndex for the same mode. With isBlendMode true, position 5 stores blendIndex 19, and
     * blendIndex 19 returns 5 again. Codes with no entry in the requested mode, such as 3 or 16 in
     * blend mode, fall back to position 0.
     */
    public int getEngineIndex(boolean isBlendMode) {
         if (isBlendMode) {
            switch (blendIndex) {
                case 1:
                    return 7;
                case 2:
                    return 8;
                case 4:
                    return 9;
                case 5:
                    return 10;
                case 6:
                    return 11;
                case 7:
                    return 12;
                case 8:
                    return 13;
                case 9:
                    return 14;
                case 10:
                    return 15;
                case 11:
                    return 16;
                case 12:
                    return  3;
                case 13:
                    return 4;
                case 14:
                    return 17;
                case 15:
                    return  1;
                case 17:
                   return 2;
                case 18:
                    return 18;
                case 19:
                   return 5;
                case 20:
                     return 6;
                default:
                    return 0;
            }
        } else {

            // Effect list: this is the inverse of the second table in setBlendIndex, so blendIndex
            // 3 maps back to position 5. Any other code reaches the final return 0.
            if (blendIndex == 3) {
                return 5;
            }
            if (blendIndex == 12) {
                return 2;
            }

            if (blendIndex == 13) {
                return 3;
            }
            if (blendIndex == 15) {
                return 4;
            }

            if (blendIndex == 16) {
                return 6;
            }

            if (blendIndex == 17) {
                return 1;
            }
        }
        return 0;

    }
    /**
     * Maps a picker position to a blendIndex using one of two tables chosen by isBlendModel. Blend
     * positions 0 to 18 and effect positions 0 to 6 are covered. Any other position leaves
     * blendIndex unchanged rather than resetting it.
     */
    public void setBlendIndex(int selectPos,boolean isBlendModel) {
        if (isBlendModel) {
            switch (selectPos) {
                case 0:
                    this.blendIndex=0;
                    break;
                case 1:
                    this.blendIndex=15;
                    break;
                case 2:
                    this.blendIndex=17;
                    break;
                case 3:
                    this.blendIndex=12;
                    break;
                case 4:
                   this.blendIndex=13;
                    break;
                case 5:
                    this.blendIndex=19;
                    break;
                case 6:
                    this.blendIndex=20;
                    break;
                case 7:
                   this.blendIndex=1;
                    break;
                case 8:
                    this.blendIndex=2;
                    break;
                case 9:
                    this.blendIndex=4;
                    break;
                case 10:
                    this.blendIndex=5;
                    break;
                case 11:
                   this.blendIndex=6;
                    break;
                case 12:
                   this.blendIndex=7;
                    break;
                case 13:
                    this.blendIndex=8;
                    break;
                case 14:
                    this.blendIndex=9;
                    break;
                case 15:
                    this.blendIndex=10;
                    break;
                case 16:
                   this.blendIndex=11;
                    break;
                case 17:
                   this.blendIndex=14;
                    break;
                case 18:
                   // With no break this falls into the default branch, which only breaks, so the
                   // stored value stays 18.
                   this.blendIndex=18;
                default:
                    break;
            }
        } else {

            switch ( selectPos) {

                case 0:
                    this.blendIndex=0;
                    break;
                case 1:
                    this.blendIndex=17;
                    break;
                case 2:
                    this.blendIndex=12;
                    break;
                case 3:
                   this.blendIndex=13;
                    break;
                case 4:
                    this.blendIndex=15;
                    break;
                case 5:
                    this.blendIndex=3;
                    break;
                case 6:
                   this.blendIndex=16;
                    break;
            }
        }
    }

    /**
     * Maps codes 1 to 17 onto PorterDuff modes in a fixed order. It returns null for 0 or any
     * other code, so callers must handle a missing mode.
     */
    public static PorterDuff.Mode toPorterDuffMode(int index) {
        switch (index) {
            case 1:
                return PorterDuff.Mode.SRC;
            case 2:
                return PorterDuff.Mode.DST;
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 4:
                return PorterDuff.Mode.DST_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 6:
                return PorterDuff.Mode.DST_IN;
            case 7:
                return PorterDuff.Mode.SRC_OUT;
            case 8:
                return PorterDuff.Mode.DST_OUT;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 10:
                return PorterDuff.Mode.DST_ATOP;
            case 11:
               return  PorterDuff.Mode.XOR;
            case 12:
                return PorterDuff.Mode.DARKEN;
            case 13:
                return PorterDuff.Mode.LIGHTEN;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            case 17:
                return PorterDuff.Mode.OVERLAY;
        }
        return null;
    }

    /**
     * Uses its own mapping, separate from toPorterDuffMode, to pick a PorterDuff ordinal for five
     * specific codes; for example, 2 gives the OVERLAY ordinal. Every other value, including 0,
     * returns 0, which is the ordinal of the enum's first constant.
     */
    public static int toOrdinal(int blendIndex){
        switch (blendIndex) {
            case 2:
                return PorterDuff.Mode.OVERLAY.ordinal();
            case 7:
                return PorterDuff.Mode.LIGHTEN.ordinal();
            case 8:
                return PorterDuff.Mode.DARKEN.ordinal();
            case 9:
                return PorterDuff.Mode.SCREEN.ordinal();
            case 10:
                return PorterDuff.Mode.ADD.ordinal();
            default:
                return 0;
        }
    }

    public PorterDuff.Mode getPorterDuffMode() {
        // Reads blendIndex as a toPorterDuffMode code, so the default blendIndex 0 yields null.
        return toPorterDuffMode(this.blendIndex);
    }

    /**
     * Equality covers blendIndex and opacity only. mode is not compared, which keeps equals
     * consistent with hashCode.
     */
    public boolean equals(Object other) {
        if (other instanceof BlendParams) {
            BlendParams ap = (BlendParams) other;
            if (ap.blendIndex != this.blendIndex) {
                return false;
            }
            return ap.opacity == this.opacity;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Combines the same two fields that equals checks; for example, blendIndex 2 with opacity
        // 100 gives 31 * 2 + 100 = 162.
        return 31 * this.blendIndex + this.opacity;
    }

    /**
     * Builds a fresh instance and copies the three public fields. enabled stays false from the
     * constructor.
     */
    public BlendParams copy() {
        BlendParams ap = new BlendParams();
        ap.mode = this.mode;
        ap.blendIndex = this.blendIndex;
        ap.opacity = this.opacity;
        return ap;
    }

    /**
     * Translates blendIndex into the layer blend enum. Code 0, the unlisted codes 3 and 16, and
     * any unknown value all give Normal.
     */
    public LayerBlendMode getBlendMode() {

        switch (this.blendIndex) {
            case 0:
                return LayerBlendMode.Normal;
            case 4:
                return LayerBlendMode.LinearDodge;
            case 5:
                return LayerBlendMode.SoftLight;
            case 6:
                return LayerBlendMode.HardLight;
            case 7:
                return LayerBlendMode.VividLight;
            case 8:
                return LayerBlendMode.PinLight;
            case 9:
                return LayerBlendMode.LinearLight;
            case 10:
                return LayerBlendMode.HardMix;
            case 11:
                return LayerBlendMode.Difference;
            case 14:
                return LayerBlendMode.Exclusion;
            case 18:
                return LayerBlendMode.Dissolve;
            case 20:
                return LayerBlendMode.ColorBurn;
            case 12:
                return LayerBlendMode.Darken;
            case 13:
                return LayerBlendMode.Lighten;
            case 15:
                return LayerBlendMode.Screen;
            case 17:
                return LayerBlendMode.Overlay;
            case 2:
                return LayerBlendMode.LinearBurn;
            case 1:
                return LayerBlendMode.ColorDodge;
            case 19:
                return LayerBlendMode.Multiply;
            default:
                return LayerBlendMode.Normal;
        }
    }

    @NonNull
    public String toString() {
        return super.toString();
    }
}
