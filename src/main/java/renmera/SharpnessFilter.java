/*
 * Runs SharpnessProgram as an image filter, passing it a sharpness value and the reciprocal of the
 * image size.
 */
package renmera;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SharpnessFilter extends GlImageFilter {
   private final Lazy range = LazyKt.lazy((Function0) SharpnessRangeProvider.INSTANCE);

   public SharpnessFilter(float sharpness) {
      super((FilterParams)(new SharpnessProgram()), null, 2, null);
      this.setSharpness(sharpness);
   }

   /**
    * Called with the new image size; the shader gets the size of one pixel as a fraction. For
    * example, a width of 1080 gives about 0.000926. A zero size gives an infinite float rather
    * than an exception.
    */
   @Override
   public void onSizeChanged(int width, int height) {
      float widthFactor = 1.0F / (float)width;
      float heightFactor = 1.0F / (float)height;
      ShaderUniforms.setUniform((FilterHolder)this, Float.valueOf(widthFactor), "imageWidthFactor");
      ShaderUniforms.setUniform((FilterHolder)this, Float.valueOf(heightFactor), "imageHeightFactor");
   }

   public final void setSharpness(float sharpness) {
      // Forwarded unchanged to the "sharpness" uniform.
      ShaderUniforms.setUniform((FilterHolder)this, Float.valueOf(sharpness), "sharpness");
   }
}
