/*
 * Pairs a vertex shader that applies the position and texture affine transforms with a fragment
 * shader that scales each colour channel's distance from 0.5 by filter_contrast, keeping alpha as
 * sampled. The uniform map starts filter_contrast at 1.0, which leaves colours unchanged.
 */
package renmera;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ContrastShader extends ShaderFilter {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public ContrastShader() {
        // Worked example: a channel of 0.7 with contrast 1.2 gives (0.7 - 0.5) * 1.2 + 0.5 = 0.74,
        // while 0.3 gives 0.26, so values above 0.5 rise and those below fall.
        super("\n                attribute vec4 a_Position;\n                attribute mediump vec2 a_TexCoord;\n\n                varying mediump vec2 textureCoordinate;\n\n                uniform mediump mat3 u_PositionAffineTransform;\n                uniform mediump mat3 u_TextureAffineTransform;\n\n                void main()\n                {\n                    gl_Position = vec4((u_PositionAffineTransform * a_Position.xyz), 1);\n                    textureCoordinate = (u_TextureAffineTransform * vec3(a_TexCoord.xy, 1)).xy;\n                }\n                ", "\n        varying highp vec2 textureCoordinate;\n\n        uniform sampler2D inputImageTexture;\n        uniform lowp float filter_contrast;\n\n        void main()\n        {\n            lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n            gl_FragColor = vec4(((textureColor.rgb - vec3(0.5)) * filter_contrast + vec3(0.5)), textureColor.w);\n        }\n        ", MapsKt.hashMapOf(TuplesKt.to("filter_contrast", Float.valueOf(1.0f))));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
