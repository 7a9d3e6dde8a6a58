/*
 * Builds a watercolour look as a fragment shader that EffectInfo takes under the name
 * "watercolor". For each pixel, the shader blurs the colour over a wide square and lightens it a
 * little. It darkens that blur where the brightness changes sharply, so shapes keep a drawn
 * outline.
 */
package renmera;

import android.content.Context;

/**
 * Watercolour: soft blurred colour washes, darkened where colours meet.
 */
public class WatercolorFilter extends EffectInfo {

    public WatercolorFilter(Context context) {
        super(context, "watercolor");
    }

    @Override
    protected String getFragmentShader() {
        // The eight luma samples lie R = 2 steps of texelSize away and feed a Sobel pair, gx and
        // gy. Their length is the edge strength: 0 on a flat area. The 5x5 loop averages 25
        // samples spaced two texelSize steps apart, and the result is mixed 15% toward white. The
        // edge is clamped to 0.5 before it dims the wash, so a pixel keeps at least half its
        // brightness. For example, an edge of 0.3 scales the wash by 0.7. Alpha comes from the
        // unblurred pixel.
        return "precision mediump float;\n"
                + "varying vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform vec2 texelSize;\n"
                + "float luma(vec3 c) { return dot(c, vec3(0.299, 0.587, 0.114)); }\n"
                + "void main()\n"
                + "{\n"
                + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    float R = 2.0;\n"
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
                + "    vec3 sum = vec3(0.0);\n"
                + "    for (int i = -2; i <= 2; i++) {\n"
                + "        for (int j = -2; j <= 2; j++) {\n"
                + "            sum += texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * texelSize * 2.0).rgb;\n"
                + "        }\n"
                + "    }\n"
                + "    vec3 wash = mix(sum / 25.0, vec3(1.0), 0.15);\n"
                + "    gl_FragColor = vec4(wash * (1.0 - clamp(edge, 0.0, 0.5)), color.a);\n"
                + "}";
    }
}
