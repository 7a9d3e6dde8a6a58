/*
 * Wraps a fixed saturation shader in the ShaderFilter base. A pass-through vertex stage and a
 * saturation fragment stage are handed to the superclass together with a map of uniform defaults.
 * The Companion carries no state.
 */
package renmera;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SaturationProgram extends ShaderFilter {
    public static final Companion Companion = new Companion(null);

    /**
     * Mixes each pixel with its luminance (Rec. 709 weights) by saturation: 0 is grey, the default
     * 1.0 is identity and 2.0 doubles the distance from grey; alpha is kept.
     */
    public SaturationProgram() {
        // The vertex stage maps a_Position and a_TexCoord through the two 3x3 affine matrices, so
        // the base class places and crops the picture. The map gives the fragment uniform
        // "saturation" its starting value, keyed by the name the shader declares.
        super("\n                attribute vec4 a_Position;\n                attribute mediump vec2 a_TexCoord;\n\n                varying mediump vec2 textureCoordinate;\n\n                uniform mediump mat3 u_PositionAffineTransform;\n                uniform mediump mat3 u_TextureAffineTransform;\n\n                void main()\n                {\n                    gl_Position = vec4((u_PositionAffineTransform * a_Position.xyz), 1);\n                    textureCoordinate = (u_TextureAffineTransform * vec3(a_TexCoord.xy, 1)).xy;\n                }\n                ", "\n        varying highp vec2 textureCoordinate;\n        uniform sampler2D inputImageTexture;\n        uniform lowp float saturation;\n        const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n        void main()\n        {\n            lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n            lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n            lowp vec3 greyScaleColor = vec3(luminance);\n            gl_FragColor = vec4(mix(greyScaleColor, textureColor.rgb, saturation), textureColor.w);\n        }\n", MapsKt.hashMapOf(TuplesKt.to("saturation", Float.valueOf(1.0f))));
    }

    /**
     * Has no members, so nothing is shared through the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; it only delegates to the private constructor.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
