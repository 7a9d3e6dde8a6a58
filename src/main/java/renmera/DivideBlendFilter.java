/*
 * Supplies a fragment shader that divides the bottom texture by the top one channel by channel,
 * along with the class's simple name and a fixed key for the ImageFilter base.
 */
package renmera;

public final class DivideBlendFilter extends ImageFilter {
   private final String filterName = this.getClass().getSimpleName();
   private final String title = "DivideBlend";
   /**
    * Top pixels with alpha below 0.003 leave the bottom unchanged. For each channel c, the result
    * is top.a * bottom.a + top.c * (1 - bottom.a) + bottom.c * (1 - top.a) when top alpha is zero
    * or bottom.c / top.c exceeds bottom.a / top.a. Otherwise it is bottom.c * top.a² / top.c plus
    * the same two terms. Example: with both alphas 1, bottom.r 0.25 and top.r 0.5, the ratio 0.5
    * is not above 1, so red is 0.25 / 0.5 = 0.5.
    */
   private final String fragmentShader = "\n                precision mediump float;\n                 \n                varying highp vec2 vTextureCoord0;\n                varying highp vec2 vTextureCoord1;\n    \n                uniform sampler2D uTexture0;\n                uniform sampler2D uTexture1;\n     \n                uniform float uIntensity;\n     \n                void main()\n                {\n                    mediump vec4 bottom = texture2D(uTexture0, vTextureCoord0);\n                    mediump vec4 top = texture2D(uTexture1, vTextureCoord1);\n                    \n                    if (0.003 > top.a) {\n                        gl_FragColor = bottom;\n                        return;\n                    }\n                              \n                    mediump float ra;\n                    if (top.a == 0.0 || ((bottom.r / top.r) > (bottom.a / top.a)))\n                        ra = top.a * bottom.a + top.r * (1.0 - bottom.a) + bottom.r * (1.0 - top.a);\n                    else\n                        ra = (bottom.r * top.a * top.a) / top.r + top.r * (1.0 - bottom.a) + bottom.r * (1.0 - top.a);\n                        \n                    mediump float ga;\n                    if (top.a == 0.0 || ((bottom.g / top.g) > (bottom.a / top.a)))\n                        ga = top.a * bottom.a + top.g * (1.0 - bottom.a) + bottom.g * (1.0 - top.a);\n                    else\n                        ga = (bottom.g * top.a * top.a) / top.g + top.g * (1.0 - bottom.a) + bottom.g * (1.0 - top.a);\n    \n                    mediump float ba;\n                    if (top.a == 0.0 || ((bottom.b / top.b) > (bottom.a / top.a)))\n                        ba = top.a * bottom.a + top.b * (1.0 - bottom.a) + bottom.b * (1.0 - top.a);\n                    else\n                        ba = (bottom.b * top.a * top.a) / top.b + top.b * (1.0 - bottom.a) + bottom.b * (1.0 - top.a);\n    \n                    mediump float a = top.a + bottom.a - top.a * bottom.a;\n       \n                    vec4 blend = vec4(ra, ga, ba, a);\n                    \n                    vec4 final = mix(bottom, blend, uIntensity);\n                    final  = clamp(final, vec4(0.0), vec4(1.0));\n                            \n                    gl_FragColor = final;                    \n                }\n                ";

   @Override
   public String getName() {
      return this.filterName;
   }

   @Override
   public String getKey() {
      return this.title;
   }

   /**
    * Output alpha in the shader is top.a + bottom.a - top.a * bottom.a; uIntensity mixes the
    * bottom toward that blend, and the result is clamped to 0–1.
    */
   @Override
   public String getFragmentShader() {
      return this.fragmentShader;
   }
}
