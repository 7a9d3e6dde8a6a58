/*
 * Builds a GLSL program that sharpens an image by taking the four neighbouring texels away from a
 * boosted centre texel. The vertex shader applies the position and texture affine transforms,
 * works out the four neighbour coordinates and both weights, and passes them to the fragment
 * shader as varyings. The fragment shader samples the five texels and blends them. Both shader
 * sources and the starting uniform values go to ShaderFilter in one constructor call.
 */
package renmera;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SharpnessProgram extends ShaderFilter {
    public static final Companion Companion = new Companion(null);

    /**
     * Unsharp mask over the four direct neighbours, one texel apart (imageWidthFactor and
     * imageHeightFactor are 1/width and 1/height): the centre is weighted 1 + 4 * sharpness and
     * each neighbour -sharpness, so 0 is identity; alpha is kept.
     */
    public SharpnessProgram() {
        // The defaults are as follows. Sharpness 0 gives a centre weight of 1 and an edge weight
        // of 0, so the image passes through unchanged, and 0.001 for both factors matches a 1000
        // by 1000 image. For example, at sharpness 0.5 the centre weight is 3 and each neighbour
        // weighs 0.5, so a flat colour c gives 3c - 4 * 0.5c = c, while colour across an edge is
        // pushed apart. The offsets are added per vertex, and since the texture transform is
        // affine, the interpolated offsets match per-fragment ones. Note that "top" is +y here.
        super("\n                attribute vec4 a_Position;\n                attribute mediump vec2 a_TexCoord;\n\n                uniform mediump mat3 u_PositionAffineTransform;\n                uniform mediump mat3 u_TextureAffineTransform;\n                uniform float imageWidthFactor;\n                uniform float imageHeightFactor;\n                uniform float sharpness;\n\n                varying vec2 textureCoordinate;\n                varying vec2 leftTextureCoordinate;\n                varying vec2 rightTextureCoordinate;\n                varying vec2 topTextureCoordinate;\n                varying vec2 bottomTextureCoordinate;\n                varying float centerMultiplier;\n                varying float edgeMultiplier;\n\n                void main()\n                {\n                    gl_Position = vec4((u_PositionAffineTransform * a_Position.xyz), 1);\n                    vec2 coord = (u_TextureAffineTransform * vec3(a_TexCoord.xy, 1)).xy;\n                    vec2 widthStep = vec2(imageWidthFactor, 0.0);\n                    vec2 heightStep = vec2(0.0, imageHeightFactor);\n                    textureCoordinate = coord;\n                    leftTextureCoordinate = coord - widthStep;\n                    rightTextureCoordinate = coord + widthStep;\n                    topTextureCoordinate = coord + heightStep;\n                    bottomTextureCoordinate = coord - heightStep;\n                    centerMultiplier = 1.0 + 4.0 * sharpness;\n                    edgeMultiplier = sharpness;\n                }\n                ", "\n        precision highp float;\n        varying highp vec2 textureCoordinate;\n        varying highp vec2 leftTextureCoordinate;\n        varying highp vec2 rightTextureCoordinate;\n        varying highp vec2 topTextureCoordinate;\n        varying highp vec2 bottomTextureCoordinate;\n        varying highp float centerMultiplier;\n        varying highp float edgeMultiplier;\n        uniform sampler2D inputImageTexture;\n        void main()\n        {\n            mediump vec4 centerColor = texture2D(inputImageTexture, textureCoordinate);\n            mediump vec3 leftColor = texture2D(inputImageTexture, leftTextureCoordinate).rgb;\n            mediump vec3 rightColor = texture2D(inputImageTexture, rightTextureCoordinate).rgb;\n            mediump vec3 topColor = texture2D(inputImageTexture, topTextureCoordinate).rgb;\n            mediump vec3 bottomColor = texture2D(inputImageTexture, bottomTextureCoordinate).rgb;\n            gl_FragColor = vec4((centerColor.rgb * centerMultiplier - (leftColor * edgeMultiplier + rightColor * edgeMultiplier + topColor * edgeMultiplier + bottomColor * edgeMultiplier)), centerColor.w);\n        }\n", MapsKt.hashMapOf(TuplesKt.to("sharpness", Float.valueOf(0.0f)), TuplesKt.to("imageWidthFactor", Float.valueOf(0.001f)), TuplesKt.to("imageHeightFactor", Float.valueOf(0.001f))));
    }

    /**
     * Has no members of its own; the constructor that takes a DefaultConstructorMarker only
     * forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
