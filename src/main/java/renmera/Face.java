/*
 * Holds three short coordinates with value equality and a field-by-field string form.
 */
package renmera;

public final class Face {
   private final short x;
   private final short y;
   private final short z;

   public final short getX() {
      return this.x;
   }

   public final short getY() {
      return this.y;
   }

   public final short getZ() {
      return this.z;
   }

   public Face(short x, short y, short z) {
      this.x = x;
      this.y = y;
      this.z = z;
   }

   /**
    * The casts narrow each int to 16 bits, so out-of-range values wrap; for example, 40000 becomes
    * -25536.
    */
   public Face(int x, int y, int z) {
      this((short)x, (short)y, (short)z);
   }

   @Override
   public String toString() {
      return "[Face] x: " + this.x + ", y: " + this.y + ", z: " + this.z;
   }

   @Override
   public boolean equals(Object o) {
      if(this == o) {
         return true;
      } else if(!(o instanceof Face)) {
         return false;
      } else {
         Face other = (Face)o;
         if(this.x != other.x) {
            return false;
         } else if(this.y != other.y) {
            return false;
         } else {
            return this.z == other.z;
         }
      }
   }

   @Override
   public int hashCode() {
      // The shorts widen to int before the arithmetic; for example, (1, 2, 3) hashes to
      // (1*31+2)*31+3 = 1026.
      return ((this.x * 31 + this.y) * 31 + this.z);
   }
}
