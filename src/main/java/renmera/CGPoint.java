/*
 * A mutable two-dimensional float point that can be mapped through a Matrix2D. transform reads the
 * matrix's six coefficients and returns a new point, leaving this one as it was. equals and
 * hashCode both work on the raw float bits, so they agree with each other.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Represents a location given by x and y coordinates.
 */
public final class CGPoint {

    public static final Companion Companion = new Companion(null);

    /**
     * A single shared instance; because setX and setY change a point in place, calling them on
     * ZERO changes it for every holder.
     */
    public static final CGPoint ZERO = new CGPoint(0.0f, 0.0f);

    private float x,y;
    public CGPoint(float x, float y){
        this.x = x;
        this.y = y;
    }

    public float getX (){
        return this.x;
    }

    public void setX(float x){
        this.x = x;
    }

    public float getY(){
        return this.y;
    }

    public void setY(float y){
        this.y = y;
    }

    /*
    * Returns the result of transforming this point by the given matrix. */
    public final CGPoint transform(final Matrix2D m) {
        Intrinsics.checkNotNullParameter(m, "m");
        // x' = a*x + c*y + tx and y' = b*x + d*y + ty; e.g. Matrix2D(2, 0, 0, 3, 5, 0) maps (1, 1)
        // to (7, 3).
        final float x = m.getScaleX() * this.x + m.getShearX() * this.y + m.getTranslateX();
        final float y = m.getShearY() * this.x + m.getScaleY() * this.y + m.getTranslateY();
        return new CGPoint(x, y);
    }

    public static final class Companion {
        private Companion(){

        }

        public Companion(final DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public  String toString() {
        return "CGPoint(x: " + this.x + ", y: " + this.y + ")";
    }

    public boolean equals(final Object other) {

        if (this == other) {
            return true;
        } else if (!(other instanceof CGPoint)) {
            return false;
        } else {
            final CGPoint cGPoint = (CGPoint) other;
            // Boxed Float comparison uses bit patterns, so NaN equals NaN while 0.0 and -0.0
            // differ.
            if (!Intrinsics.areEqual(Float.valueOf(this.x), Float.valueOf(cGPoint.x))) {
                return false;
            } else if (!Intrinsics.areEqual(Float.valueOf(this.y), Float.valueOf(cGPoint.y))) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int hashCode() {
        return Float.floatToIntBits(this.x) * 31 + Float.floatToIntBits(this.y);
    }
}
