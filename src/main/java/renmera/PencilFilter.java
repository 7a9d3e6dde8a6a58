/*
 * Turns a picture into a grey pencil-style drawing by finding edges with a Sobel operator on
 * brightness.
 */
package renmera;

import android.content.Context;

/**
 * Pencil: a grey pencil sketch of the picture's edges on white paper. paramA is how dark the strokes are.
 */
public class PencilFilter extends EffectInfo {

    public PencilFilter(Context context) {
        super(context, "pencil");
    }

    @Override
    protected String getFragmentShader() {
        // Samples the 3x3 neighbourhood one texel apart (R is the radius), weights it with Sobel
        // kernels into gx and gy, and darkens by edge length; paramA below 1 acts as 1. Example: a
        // hard vertical black-to-white edge gives gx = 4, so shade = 1 - 4 x 1 x 0.5 = -1, clamped
        // to 0 (black); a flat area gives edge 0 and stays white. The source alpha is kept.
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 texelSize;\n"
                + "uniform float paramA;\n"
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
                + "    float strength = max(paramA, 1.0);\n"
                + "    float shade = clamp(1.0 - edge * strength * 0.5, 0.0, 1.0);\n"
                + "    gl_FragColor = vec4(vec3(shade), color.a);\n"
                + "}";
    }
}
