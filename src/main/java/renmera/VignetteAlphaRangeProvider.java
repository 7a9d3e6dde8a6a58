/*
 * Supplies, as a singleton no-argument function, the Matrix1D that VignetteFilter2 creates lazily
 * for alpha.
 */
package renmera;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class VignetteAlphaRangeProvider extends Lambda implements Function0 {
   public static final VignetteAlphaRangeProvider INSTANCE = new VignetteAlphaRangeProvider();

   VignetteAlphaRangeProvider() {
      super(0);
   }

   @Override
   public Object invoke() {
      return this.createRange();
   }

   public final Matrix1D createRange() {
      // Pairs 0 to 100 with 0.5 to 1.
      return RangeMapKt.rangeMatrix(0.0F, 100.0F, 0.5F, 1.0F);
   }
}
