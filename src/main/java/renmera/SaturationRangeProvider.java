/*
 * Supplies, as a singleton no-argument function, the Matrix1D that SaturationFilter creates
 * lazily.
 */
package renmera;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SaturationRangeProvider extends Lambda implements Function0 {
   public static final SaturationRangeProvider INSTANCE = new SaturationRangeProvider();

   SaturationRangeProvider() {
      super(0);
   }

   @Override
   public Object invoke() {
      return this.createRange();
   }

   public final Matrix1D createRange() {
      // Pairs 0 to 100 with 0 to 2.
      return RangeMapKt.rangeMatrix(0.0F, 100.0F, 0.0F, 2.0F);
   }
}
