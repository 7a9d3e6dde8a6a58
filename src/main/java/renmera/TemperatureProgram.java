/*
 * Defines a GL filter program: its vertex stage applies the position and texture affine
 * transforms, and its fragment stage adjusts white balance. Both uniforms start at 0 through the
 * map passed to ShaderFilter, and stay there until a caller sets them.
 */
package renmera;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TemperatureProgram extends ShaderFilter {
    public static final Companion Companion = new Companion(null);

    /**
     * White balance in YIQ space: temperature (already scaled by TemperatureFilter, 0 is
     * identity) blends towards a warm orange by overlay, tint shifts the Q (green-magenta) axis;
     * alpha is kept.
     */
    public TemperatureProgram() {
        // Tint moves Q by a tenth of its 0.5226 limit per unit, e.g. tint 1 adds 0.05226, and the
        // clamp keeps Q within ±0.5226. The overlay doubles the product for channels below 0.5,
        // e.g. red 0.25 becomes 2 × 0.25 × 0.93 = 0.465. Temperature then mixes linearly, so 0.5
        // gives the midpoint of the original and overlaid colours.
        super("\n                attribute vec4 a_Position;\n                attribute mediump vec2 a_TexCoord;\n\n                varying mediump vec2 textureCoordinate;\n\n                uniform mediump mat3 u_PositionAffineTransform;\n                uniform mediump mat3 u_TextureAffineTransform;\n\n                void main()\n                {\n                    gl_Position = vec4((u_PositionAffineTransform * a_Position.xyz), 1);\n                    textureCoordinate = (u_TextureAffineTransform * vec3(a_TexCoord.xy, 1)).xy;\n                }\n                ", "\n        varying highp vec2 textureCoordinate;\n        uniform sampler2D inputImageTexture;\n        uniform lowp float temperature;\n        uniform lowp float tint;\n        const lowp vec3 warmFilter = vec3(0.93, 0.54, 0.0);\n        const mediump mat3 RGBtoYIQ = mat3(0.299, 0.587, 0.114, 0.596, -0.274, -0.322, 0.212, -0.523, 0.311);\n        const mediump mat3 YIQtoRGB = mat3(1.0, 0.956, 0.621, 1.0, -0.272, -0.647, 1.0, -1.105, 1.702);\n        void main()\n        {\n            lowp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n            mediump vec3 yiq = RGBtoYIQ * source.rgb;\n            yiq.b = clamp(yiq.b + tint * 0.5226 * 0.1, -0.5226, 0.5226);\n            lowp vec3 rgb = YIQtoRGB * yiq;\n            lowp vec3 processed = vec3(\n                (rgb.r < 0.5 ? (2.0 * rgb.r * warmFilter.r) : (1.0 - 2.0 * (1.0 - rgb.r) * (1.0 - warmFilter.r))),\n                (rgb.g < 0.5 ? (2.0 * rgb.g * warmFilter.g) : (1.0 - 2.0 * (1.0 - rgb.g) * (1.0 - warmFilter.g))),\n                (rgb.b < 0.5 ? (2.0 * rgb.b * warmFilter.b) : (1.0 - 2.0 * (1.0 - rgb.b) * (1.0 - warmFilter.b))));\n            gl_FragColor = vec4(mix(rgb, processed, temperature), source.a);\n        }\n", MapsKt.hashMapOf(TuplesKt.to("temperature", Float.valueOf(0.0f)), TuplesKt.to("tint", Float.valueOf(0.0f))));
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the private one,
         * which is how the Companion field gets its instance.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
