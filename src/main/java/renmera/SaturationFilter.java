/*
 * Runs SaturationProgram as an image filter and forwards the saturation value to its "saturation"
 * uniform.
 */
package renmera;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SaturationFilter extends GlImageFilter {
   /**
    * The lazy range is built by SaturationRangeProvider the first time it is read.
    */
   private final Lazy range = LazyKt.lazy((Function0) SaturationRangeProvider.INSTANCE);

   public SaturationFilter(float saturation) {
      super((FilterParams)(new SaturationProgram()), null, 2, null);
      this.setSaturation(saturation);
   }

   public final void setSaturation(float saturation) {
      // The value goes to the shader unchanged, without passing through the range.
      ShaderUniforms.setUniform((FilterHolder)this, Float.valueOf(saturation), "saturation");
   }
}
