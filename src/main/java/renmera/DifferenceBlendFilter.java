/*
 * Supplies a fragment shader that blends two textures by absolute colour difference, along with
 * the class's simple name and a fixed key for the ImageFilter base.
 */
package renmera;

public final class DifferenceBlendFilter extends ImageFilter {
   private final String filterName = this.getClass().getSimpleName();
   private final String title = "DifferenceBlend";
   /**
    * Bottom is texture 0 and top is texture 1. Where top alpha is below 0.003 the bottom shows
    * unchanged. Otherwise each RGB channel becomes |top - bottom| and keeps bottom's alpha.
    * uIntensity mixes from the bottom at 0 to the full blend at 1, and the result is clamped to
    * 0–1.
    */
   private final String fragmentShader = "\n                precision mediump float;\n                \n                varying highp vec2 vTextureCoord0;\n                varying highp vec2 vTextureCoord1;\n    \n                uniform sampler2D uTexture0;\n                uniform sampler2D uTexture1;\n     \n                uniform float uIntensity;\n     \n                void main()\n                {\n                    mediump vec4 bottom = texture2D(uTexture0, vTextureCoord0);\n                    mediump vec4 top = texture2D(uTexture1, vTextureCoord1);\n                    \n                    if (0.003 > top.a) {\n                        gl_FragColor = bottom;\n                        return;\n                    }\n                      \n                    vec4 blend = vec4(abs(top.rgb - bottom.rgb), bottom.a);\n                    vec4 final = mix(bottom, blend, uIntensity);\n                    final  = clamp(final, vec4(0.0), vec4(1.0));\n                            \n                    gl_FragColor = final;\n                }\n                ";

   @Override
   public String getName() {
      return this.filterName;
   }

   @Override
   public String getKey() {
      return this.title;
   }

   @Override
   public String getFragmentShader() {
      return this.fragmentShader;
   }
}
