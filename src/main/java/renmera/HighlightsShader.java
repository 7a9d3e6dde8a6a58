/*
 * Uses the same transforming vertex shader as ContrastShader with a fragment shader that adds
 * hightlights to each of red, green and blue, leaving alpha as sampled.
 */
package renmera;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class HighlightsShader extends ShaderFilter {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public HighlightsShader() {
        // Worked example: a channel of 0.4 with hightlights 0.12 gives 0.52, and with -0.12 gives
        // 0.28; the map's starting value of 1.0 adds a full 1.0 to every channel until the filter
        // sets its own value.
        super("\n                attribute vec4 a_Position;\n                attribute mediump vec2 a_TexCoord;\n\n                varying mediump vec2 textureCoordinate;\n\n                uniform mediump mat3 u_PositionAffineTransform;\n                uniform mediump mat3 u_TextureAffineTransform;\n\n                void main()\n                {\n                    gl_Position = vec4((u_PositionAffineTransform * a_Position.xyz), 1);\n                    textureCoordinate = (u_TextureAffineTransform * vec3(a_TexCoord.xy, 1)).xy;\n                }\n                ", "\n        varying highp vec2 textureCoordinate;\n\n        uniform sampler2D inputImageTexture;\n        uniform lowp float hightlights;\n\n        void main()\n        {\n            lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n            gl_FragColor = vec4((textureColor.rgb + vec3(hightlights)), textureColor.w);\n        }\n        ", MapsKt.hashMapOf(TuplesKt.to("hightlights", Float.valueOf(1.0f))));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
