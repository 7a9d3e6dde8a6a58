/*
 * Runs VignetteProgram as an image filter, forwarding inner radius and alpha to uniforms of the
 * same names. It also holds lazily built ranges for both values.
 */
package renmera;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VignetteFilter2 extends GlImageFilter {
   private final Lazy innerRadiusRange = LazyKt.lazy((Function0) VignetteRadiusRangeProvider.INSTANCE);
   private final Lazy alphaRange = LazyKt.lazy((Function0) VignetteAlphaRangeProvider.INSTANCE);

   public VignetteFilter2(float innerRadius, float alpha) {
      super((FilterParams)(new VignetteProgram()), null, 2, null);
      // Both setters overwrite the program's defaults of 0.7 and 0.5 at once.
      this.setInnerRadius(innerRadius);
      this.setAlpha(alpha);
   }

   public final void setInnerRadius(float innerRadius) {
      // Forwarded unchanged; the shader divides by 1 - innerRadius.
      ShaderUniforms.setUniform((FilterHolder)this, Float.valueOf(innerRadius), "innerRadius");
   }

   public final void setAlpha(float alpha) {
      ShaderUniforms.setUniform((FilterHolder)this, Float.valueOf(alpha), "alpha");
   }
}
