/*
 * Darkens an image toward black with distance from its centre. toUnit maps texture coordinates so
 * that the centre lies at distance 0 and each corner at 1. Beyond innerRadius, the black weight
 * ramps linearly to 1 at the corners and is then scaled by alpha. The nested Companion class
 * declares no members.
 */
package renmera;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VignetteProgram extends ShaderFilter {
   public static final Companion Companion = new Companion(null);

   public VignetteProgram() {
      // Worked example with the defaults of 0.7 and 0.5: at distance 0.85 the ratio is 0.15 / 0.3
      // = 0.5, the mix factor is 0.25, and the RGB becomes 75% of the input. Alpha is kept as it
      // was.
      super("\n                attribute vec4 a_Position;\n                attribute mediump vec2 a_TexCoord;\n\n                varying mediump vec2 textureCoordinate;\n\n                uniform mediump mat3 u_PositionAffineTransform;\n                uniform mediump mat3 u_TextureAffineTransform;\n\n                void main()\n                {\n                    gl_Position = vec4((u_PositionAffineTransform * a_Position.xyz), 1);\n                    textureCoordinate = (u_TextureAffineTransform * vec3(a_TexCoord.xy, 1)).xy;\n                }\n                ", "\n        varying highp vec2 textureCoordinate;\n\n        uniform sampler2D inputImageTexture;\n        uniform lowp float innerRadius;\n        uniform lowp float alpha;\n\n        const mediump mat3 toUnit = mat3(1.414213562373095, 0, 0, 0, 1.414213562373095, 0, -0.7071067811865475, -0.7071067811865475, 0);\n\n        void main()\n        {\n            lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n            mediump vec2 p = (toUnit * vec3(textureCoordinate.xy, 1)).xy;\n            mediump float length = sqrt(p.x * p.x + p.y * p.y);\n            float ratio = 0.0;\n            if (length > innerRadius) { // innerRadius can not equal to 1\n                ratio = (length - innerRadius) / (1.0 - innerRadius);\n            }\n            lowp vec4 textureColor2 = vec4(0, 0, 0, ratio);\n            gl_FragColor = vec4(mix(textureColor.rgb, textureColor2.rgb, textureColor2.a * alpha), textureColor.a);\n        }\n        ", kotlin.collections.MapsKt.hashMapOf(kotlin.TuplesKt.to("innerRadius", Float.valueOf(0.7F)), kotlin.TuplesKt.to("alpha", Float.valueOf(0.5F))));
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
