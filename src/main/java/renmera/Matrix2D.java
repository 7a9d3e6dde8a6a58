/*
 * A six-float affine transform whose defaults form the identity. Matrices are chained with times
 * and read through the getters by CGPoint.transform, while the mirror and rotation helpers build
 * them with scaling and translation. The public constructor takes a, b, c, d, tx, ty, which means
 * scaleX, shearY, shearX, scaleY, translateX, translateY. That order differs from the getter
 * names, so argument positions matter. The class has no setters; times returns a new matrix and
 * never changes either operand.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

// Represents a 2-dimensional affine transform:
//   x' = ax + cy + tx
//   y' = bx + dy + ty
// Flattened as a 3x3 array, column-major:
//   [ a b 0 c d 0 tx ty 1 ]

public final class Matrix2D {

    public static final Companion Companion = new Companion(null);

    /**
     * Mask 63 sets all six bits, so every argument is replaced by its default: both scales 1 and
     * the rest 0, the identity.
     */
    public static final Matrix2D IDENTITY = new Matrix2D(0, 0, 0, 0, 0, 0, 63, null);

    private float scaleX, scaleY;
    private float shearX, shearY;
    private float translateX, translateY;

    /**
     * shearY comes before shearX here; swapping the two turns the 90-degree rotation (0, 1, -1, 0)
     * into the 270-degree one (0, -1, 1, 0).
     */
    public Matrix2D(float scaleX, float shearY,
                    float shearX, float scaleY,
                    float translateX, float translateY) {
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public Matrix2D() {
        this(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 63, null);
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public float getTranslateX() {
        return this.translateX;
    }

    public float getTranslateY() {
        return this.translateY;
    }

    public float getShearX() {
        return this.shearX;
    }

    public float getShearY() {
        return this.shearY;
    }

    public Matrix2D(final float scaleX, final float shearY, final float shearX, final float scaleY, final float translateX, final float translateY, final int mask, final DefaultConstructorMarker defaultConstructorMarker) {
        // Mask bits 0x1 through 0x20 stand for the six arguments in order. A set bit substitutes
        // the default, which is 1 for the two scales and 0 for the rest. The 0x8 test is written
        // with == rather than != and swaps its branches, so it has the same effect.
        this((mask & 0x1) != 0x0 ? 1.0f : scaleX, (mask & 0x2) != 0x0 ? 0.0f : shearY, (mask & 0x4) != 0x0 ? 0.0f : shearX, (mask & 0x8) == 0x0 ? scaleY : 1.0f, (mask & 0x10) != 0x0 ? 0.0f : translateX, (mask & 0x20) != 0x0 ? 0.0f : translateY);
    }

    public static final class Companion {
        private Companion(){

        }

        public Companion(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public  final Matrix2D translation(final float tx, final float ty) {
            // A pure shift: (x, y) maps to (x + tx, y + ty).
            return new Matrix2D(1.0f,0.0f, 0.0f, 1.0f, tx, ty);
        }

        public final Matrix2D scaling(final float sx, final float sy) {
            // Scales each axis about the origin; a factor of -1 mirrors that axis, which is how
            // the mirror helpers use it.
            return new Matrix2D(sx,0.0f, 0.0f, sy, 0.0f,0.0f);
        }
    }

    public float[] toArray() {
        return new float[]{scaleX, shearY, 0, shearX, scaleY, 0, translateX, translateY, 1};
    }

    // Returns a concatenated affine matrix: self followed by m2

    public Matrix2D times(final  Matrix2D m2) {
        Intrinsics.checkNotNullParameter(m2, "m2");
        final Matrix2D m1 = this;
        final float a1 = m1.scaleX;
        final float a2 = m2.scaleX;
        final float b1 = m1.shearY;
        final float c2 = m2.shearX;
        final float b2 = m2.shearY;
        final float d2 = m2.scaleY;
        final float c1 = m1.shearX;
        final float d1 = m1.scaleY;
        final float tx1 = m1.translateX;
        final float ty1 = m1.translateY;
        // The first map's output is fed into the second. For example, scaling(2,
        // 2).times(translation(3, 0)) sends (1, 1) to (2, 2) and then to (5, 2), so tx is 3. The
        // reverse order yields tx 6 and sends (1, 1) to (8, 2).
        return new Matrix2D(

                a1 * a2 + b1 * c2, a1 * b2 + b1 * d2,
                c1 * a2 + d1 * c2, c1 * b2 + d1 * d2,
                tx1 * a2 + ty1 * c2 + m2.translateX, tx1 * b2 + ty1 * d2 + m2.translateY
        );
    }

    public boolean equals(final Object other) {

        if(this == other) {
            return true;
        }

        if(!(other instanceof Matrix2D)) {
            return false;
        }

        final Matrix2D matrix2D = (Matrix2D)other;
        // Boxed Float comparison uses bit patterns, so -0.0 and 0.0 differ and NaN matches NaN,
        // the same as hashCode.
        if(!Intrinsics.areEqual(Float.valueOf(this.scaleX), Float.valueOf(matrix2D.scaleX))){
            return false;
        }else if(!Intrinsics.areEqual(Float.valueOf(this.shearY), Float.valueOf(matrix2D.shearY))){
            return false;
        }else if(!Intrinsics.areEqual(Float.valueOf(this.shearX), Float.valueOf(matrix2D.shearX))){
            return false;
        }else if(!Intrinsics.areEqual(
                Float.valueOf(this.scaleY), Float.valueOf(matrix2D.scaleY)
        )) {
            return false;
        }else if(!Intrinsics.areEqual(Float.valueOf(this.translateX), Float.valueOf(matrix2D.translateX))){
            return false;
        }else if (!Intrinsics.areEqual(Float.valueOf(this.translateY), Float.valueOf(matrix2D.translateY))){
            return false;
        }else {
            return true;
        }
    }

    public int hashCode() {
        // Folds the six bit patterns in constructor order with multiplier 31; int overflow wraps.
        return ((((Float.floatToIntBits(this.scaleX) * 31 + Float.floatToIntBits(this.shearY)) * 31
                + Float.floatToIntBits(this.shearX)) * 31 + Float.floatToIntBits(this.scaleY)) * 31
                + Float.floatToIntBits(this.translateX)) * 31 + Float.floatToIntBits(this.translateY);
    }

    public String toString() {
        return "Matrix2D(a=" + this.scaleX + ", b=" + this.shearY + ", c=" + this.shearX + ", d=" + this.scaleY
                + ", x=" + this.translateX + ", y=" + this.translateY + ")";
    }
}
