/*
 * An immutable float width and height with no position. toRect places it at the origin as a
 * CGRect. equals and hashCode both use the floats' bit patterns, so the two stay consistent.
 */
package renmera;

import kotlin.jvm.internal.Intrinsics;

/**
 * A size given by a width and a height.
 */

public final class CGSize {

    /**
     * No range check is made, so negative, zero or NaN sizes are stored exactly as given.
     */
    private final float width, height;

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public CGSize(final float width, final float height) {
        this.width = width;
        this.height = height;
    }

    public final CGRect toRect() {
        // The rectangle's max point equals (width, height); a 4 by 3 size gives a rect from (0, 0)
        // to (4, 3).
        return new CGRect(0.0F,0.0F, this.width, this.height);
    }

    public boolean equals(final Object other) {
        if(this == other) {
            return true;
        }else if(!(other instanceof  CGSize)) {
            return false;
        } else {
            final CGSize cGSize = (CGSize) other;
            // Float.equals compares bit patterns, so widths 0.0 and -0.0 are unequal while NaN
            // matches NaN.
            if(!Intrinsics.areEqual(Float.valueOf(this.width), Float.valueOf(cGSize.width))){
                return false;
            } else if (!Intrinsics.areEqual(Float.valueOf(this.height), Float.valueOf(cGSize.height))) {
                return false;
            } else {
                return true;
            }
        }
    }




    /**
     * Folds the two bit patterns with multiplier 31, matching what equals compares; int overflow
     * simply wraps.
     */
    public int hashCode() { return Float.floatToIntBits(this.width) * 31 + Float.floatToIntBits(this.height); }

    public String toString() {
        return "Size(width=" + this.width + ", height=" + this.height + ")";
    }


}

//                                             CGSize
//  ╔══════════════════════════════════════════════════════════════════════╗
//  ║ ┌── width ───────┐                        CGRect(x:0, y:0, ...)       ║
//  ║ │                │                        ┌─────────────────┐         ║
//  ║ │ height         │                        │                 │         ║
//  ║ │                │ ───── Size.toRect() ─▶ │                 │         ║
//  ║ │                │                        │                 │         ║
//  ║ │                │                        └─────────────────┘         ║
//  ║ └────────────────┘                                                     ║
//  ╚══════════════════════════════════════════════════════════════════════╝
//
//  ⚠️  No position information — only knows its own width and height
