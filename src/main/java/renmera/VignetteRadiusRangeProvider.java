/*
 * Supplies, as a singleton no-argument function, the Matrix1D that VignetteFilter2 creates lazily
 * for the inner radius.
 */
package renmera;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VignetteRadiusRangeProvider extends Lambda implements Function0 {
   public static final VignetteRadiusRangeProvider INSTANCE = new VignetteRadiusRangeProvider();

   VignetteRadiusRangeProvider() {
      super(0);
   }

   @Override
   public Object invoke() {
      return this.createRange();
   }

   public final Matrix1D createRange() {
      // Pairs 0 to 100 with 0.4 to 0.8, an end value that stays below the 1 the shader divides
      // against.
      return RangeMapKt.rangeMatrix(0.0F, 100.0F, 0.4F, 0.8F);
   }
}
