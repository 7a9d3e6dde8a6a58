/*
 * Gives EffectInfo, under the name "color_pencil", a fragment shader that lightens the picture and
 * draws its edges over it as darker strokes. Alpha passes through unchanged, and the texelSize
 * uniform sets how far apart the neighbouring samples are taken.
 */
package renmera;

import android.content.Context;

/**
 * Colour pencil: the picture's colours, lightened, drawn over with its edges as pencil strokes.
 */
public class ColorPencilFilter extends EffectInfo {

    public ColorPencilFilter(Context context) {
        super(context, "color_pencil");
    }

    @Override
    protected String getFragmentShader() {
        // A 3x3 Sobel filter runs on the luma of the neighbours, and its gradient length is the
        // edge strength. The paper colour is the pixel mixed 55% toward white, and the stroke is
        // edge times 2.5, clamped to 0..1. For example, a flat area (edge 0) gives pure paper,
        // while an edge of 0.2 gives stroke 0.5, halfway between paper and the pixel at 60%
        // brightness.
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 texelSize;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    float R = 1.0;\n"
                + "    float tl = luma(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0, -1.0) * R).rgb);\n"
                + "    float t = luma(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(0.0, -1.0) * R).rgb);\n"
                + "    float tr = luma(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(1.0, -1.0) * R).rgb);\n"
                + "    float l = luma(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0, 0.0) * R).rgb);\n"
                + "    float r = luma(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(1.0, 0.0) * R).rgb);\n"
                + "    float bl = luma(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(-1.0, 1.0) * R).rgb);\n"
                + "    float b = luma(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(0.0, 1.0) * R).rgb);\n"
                + "    float br = luma(texture2D(inputImageTexture, textureCoordinate + texelSize * vec2(1.0, 1.0) * R).rgb);\n"
                + "    float gx = -tl - 2.0 * l - bl + tr + 2.0 * r + br;\n"
                + "    float gy = -tl - 2.0 * t - tr + bl + 2.0 * b + br;\n"
                + "    float edge = length(vec2(gx, gy));\n"
                + "    vec3 paper = mix(color.rgb, vec3(1.0), 0.55);\n"
                + "    float stroke = clamp(edge * 2.5, 0.0, 1.0);\n"
                + "    gl_FragColor = vec4(mix(paper, color.rgb * 0.6, stroke), color.a);\n"
                + "}";
    }
}
