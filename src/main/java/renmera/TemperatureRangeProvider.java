/*
 * Supplies, as a singleton no-argument function, the Matrix1D that TemperatureFilter creates
 * lazily.
 */
package renmera;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TemperatureRangeProvider extends Lambda implements Function0 {
   public static final TemperatureRangeProvider INSTANCE = new TemperatureRangeProvider();

   TemperatureRangeProvider() {
      super(0);
   }

   @Override
   public Object invoke() {
      return this.createRange();
   }

   public final Matrix1D createRange() {
      // Pairs 0 to 100 with 4250 to 5750, a span centred on the 5000 pivot used by setTemperature.
      return RangeMapKt.rangeMatrix(0.0F, 100.0F, 4250.0F, 5750.0F);
   }
}
