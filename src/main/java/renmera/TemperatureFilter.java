/*
 * Runs TemperatureProgram with two uniforms: a temperature offset derived from its input, and a
 * tint passed through unchanged.
 */
package renmera;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TemperatureFilter extends GlImageFilter {
   private final Lazy temperatureRange = LazyKt.lazy((Function0) TemperatureRangeProvider.INSTANCE);
   private final Lazy tintRange = LazyKt.lazy((Function0) TintRangeProvider.INSTANCE);

   public TemperatureFilter(float temperature, float tint) {
      super((FilterParams)(new TemperatureProgram()), null, 2, null);
      // The two setters write separate uniforms, so their order does not matter.
      this.setTemperature(temperature);
      this.setTint(tint);
   }

   // Offset from 5000, scaled more steeply below 5000 than above it.
   public final void setTemperature(float temperature) {
      // Worked values: 4250 gives -750 * 0.0004 = -0.3, 5750 gives 750 * 0.00006 = 0.045, and 5000
      // gives 0.
      float _temperature = (temperature - (float)5000) * (temperature < (float)5000 ? 0.0004F : 6.0E-5F);
      ShaderUniforms.setUniform((FilterHolder)this, Float.valueOf(_temperature), "temperature");
   }

   public final void setTint(float tint) {
      ShaderUniforms.setUniform((FilterHolder)this, Float.valueOf(tint), "tint");
   }
}
