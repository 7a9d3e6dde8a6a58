/*
 * Supplies, as a singleton no-argument function, the Matrix1D that SharpnessFilter creates lazily.
 */
package renmera;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SharpnessRangeProvider extends Lambda implements Function0 {
   public static final SharpnessRangeProvider INSTANCE = new SharpnessRangeProvider();

   SharpnessRangeProvider() {
      super(0);
   }

   @Override
   public Object invoke() {
      return this.createRange();
   }

   public final Matrix1D createRange() {
      // Pairs 0 to 100 with -2 to 2, unlike the other providers, which start at or above zero.
      return RangeMapKt.rangeMatrix(0.0F, 100.0F, -2.0F, 2.0F);
   }
}
