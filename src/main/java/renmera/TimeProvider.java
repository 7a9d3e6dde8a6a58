/*
 * Function0 whose single shared instance, used to build AiCutoutCounter's lazy dayKey, returns
 * PickupFeatureFlags.getCacheDurationMillis(), boxed as Long when called through invoke().
 */
package renmera;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TimeProvider extends Lambda implements Function0 {
      public static final TimeProvider INSTANCE = new TimeProvider();

      @Override
      public Object invoke() {
         return currentTime();
      }

      public final long currentTime() {
         return PickupFeatureFlags.getCacheDurationMillis();
      }

      TimeProvider() {
         super(0);
      }
}
