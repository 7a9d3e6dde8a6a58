/*
 * Holds red, green and blue float channels, with getters, value equality, a hash and a string
 * form.
 */
package renmera;

public final class RgbColor {
   private float r;
   private float g;
   private float b;

   public final float getR() {
      return this.r;
   }

   public final float getG() {
      return this.g;
   }

   public final float getB() {
      return this.b;
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(!(o instanceof RgbColor)) {
         return false;
      } else {
         RgbColor other = (RgbColor)o;
         // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
         // the floatToIntBits values used in hashCode.
         if(Float.compare(this.r, other.r) != 0) {
            return false;
         } else if(Float.compare(this.g, other.g) != 0) {
            return false;
         } else {
            return Float.compare(this.b, other.b) == 0;
         }
      }
   }

   @Override
   public int hashCode() {
      return (Float.floatToIntBits(this.r) * 31 + Float.floatToIntBits(this.g)) * 31 + Float.floatToIntBits(this.b);
   }

   @Override
   public String toString() {
      return "Color(r=" + this.r + ", g=" + this.g + ", b=" + this.b + ")";
   }
}
